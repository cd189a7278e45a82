// Stand-in: the obfuscated name of RxJava 1's rx.schedulers.Schedulers.
package c.h;

import c.g_2;
import rx.schedulers.Schedulers;

public final class a_2 {
    private a_2() {
    }

    /** computation */
    public static g_2 a() {
        return new g_2(Schedulers.computation());
    }

    /** io */
    public static g_2 b() {
        return new g_2(Schedulers.io());
    }
}
