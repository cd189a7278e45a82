// Stand-in: the obfuscated name of RxJava 1's rx.functions.Func1 (call is named a).
package c.c;

public interface e<T, R> {
    R a(T value);
}
