// Stand-in: the obfuscated name under which the code calls RxJava 1's rx.Observable; a thin
// wrapper that hands every call on to io.reactivex:rxjava 1.3.8.
package c;

import c.c.b_2;
import c.c.e;
import rx.Observable;
import rx.functions.Func1;
import rx.observables.BlockingObservable;

public class d_2<T> {
    /** rx.Observable.OnSubscribe under its obfuscated name. */
    public interface a_2<T> {
        void a(j_2<? super T> subscriber);
    }

    /** rx.observables.BlockingObservable, as returned by {@link #j()}. */
    public static final class Blocking<T> {
        private final BlockingObservable<T> blocking;

        Blocking(BlockingObservable<T> blocking) {
            this.blocking = blocking;
        }

        /** firstOrDefault */
        public T a(T defaultValue) {
            return blocking.firstOrDefault(defaultValue);
        }
    }

    final Observable<T> observable;

    d_2(Observable<T> observable) {
        this.observable = observable;
    }

    public Observable<T> toObservable() {
        return observable;
    }

    private static <T> Observable<? extends T> unwrap(d_2<? extends T> wrapped) {
        return wrapped == null ? null : wrapped.observable;
    }

    /** just */
    public static <T> d_2<T> b(T value) {
        return new d_2<T>(Observable.just(value));
    }

    /** empty */
    public static <T> d_2<T> b() {
        return new d_2<T>(Observable.<T>empty());
    }

    /** from */
    public static <T> d_2<T> a(Iterable<? extends T> items) {
        return new d_2<T>(Observable.<T>from(items));
    }

    /** create */
    public static <T> d_2<T> a(final a_2<T> onSubscribe) {
        return new d_2<T>(Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                onSubscribe.a(new j_2<T>(subscriber));
            }
        }));
    }

    private static <A, B> Func1<A, B> func(final e<A, B> function) {
        return new Func1<A, B>() {
            @Override
            public B call(A value) {
                return function.a(value);
            }
        };
    }

    private static <A, R> Func1<A, Observable<? extends R>> flatFunc(final e<A, ? extends d_2<? extends R>> function) {
        return new Func1<A, Observable<? extends R>>() {
            @Override
            public Observable<? extends R> call(A value) {
                return unwrap(function.a(value));
            }
        };
    }

    /** map */
    public <R> d_2<R> d(e<? super T, ? extends R> function) {
        return new d_2<R>(observable.map(d_2.<T, R>func((e<T, R>) (e) function)));
    }

    /** flatMap */
    public <R> d_2<R> a(e<? super T, ? extends d_2<? extends R>> function) {
        return new d_2<R>(observable.flatMap(d_2.<T, R>flatFunc((e<T, d_2<? extends R>>) (e) function)));
    }

    /** flatMap with at most maxConcurrent inner streams at once */
    public <R> d_2<R> a(e<? super T, ? extends d_2<? extends R>> function, int maxConcurrent) {
        return new d_2<R>(observable.flatMap(d_2.<T, R>flatFunc((e<T, d_2<? extends R>>) (e) function), maxConcurrent));
    }

    /** concatMap */
    public <R> d_2<R> c(e<? super T, ? extends d_2<? extends R>> function) {
        return new d_2<R>(observable.concatMap(d_2.<T, R>flatFunc((e<T, d_2<? extends R>>) (e) function)));
    }

    /** defaultIfEmpty */
    public d_2<T> c(T defaultValue) {
        return new d_2<T>(observable.defaultIfEmpty(defaultValue));
    }

    /** observeOn */
    public d_2<T> a(g_2 scheduler) {
        return new d_2<T>(observable.observeOn(scheduler.scheduler));
    }

    /** subscribeOn */
    public d_2<T> b(g_2 scheduler) {
        return new d_2<T>(observable.subscribeOn(scheduler.scheduler));
    }

    /** onErrorResumeNext */
    public d_2<T> e(e<Throwable, ? extends d_2<? extends T>> function) {
        return new d_2<T>(observable.onErrorResumeNext(d_2.<Throwable, T>flatFunc(function)));
    }

    /** onErrorReturn */
    public d_2<T> f(e<Throwable, ? extends T> function) {
        return new d_2<T>(observable.onErrorReturn(d_2.<Throwable, T>func((e<Throwable, T>) (e) function)));
    }

    /** last */
    public d_2<T> f() {
        return new d_2<T>(observable.last());
    }

    /** cache */
    public d_2<T> d() {
        return new d_2<T>(observable.cache());
    }

    /** toBlocking */
    public Blocking<T> j() {
        return new Blocking<T>(observable.toBlocking());
    }

    /** subscribe(Action1) */
    public void a(final b_2<? super T> action) {
        observable.subscribe(new rx.functions.Action1<T>() {
            @Override
            public void call(T value) {
                action.a(value);
            }
        });
    }
}
