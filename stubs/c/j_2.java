// Stand-in: the obfuscated name of RxJava 1's rx.Subscriber; hands each call on to the real one.
package c;

import rx.Subscriber;

public class j_2<T> {
    private final Subscriber<? super T> subscriber;

    j_2(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    /** onNext */
    public void a_(T value) {
        subscriber.onNext(value);
    }

    /** onCompleted */
    public void W_() {
        subscriber.onCompleted();
    }

    /** onError */
    public void a(Throwable error) {
        subscriber.onError(error);
    }
}
