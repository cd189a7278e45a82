// Stand-in: the obfuscated name of RxJava 1's rx.functions.Action1 (call is named a).
package c.c;

public interface b_2<T> {
    void a(T value);
}
