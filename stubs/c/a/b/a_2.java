// Stand-in: the obfuscated name of RxAndroid 1's rx.android.schedulers.AndroidSchedulers.
package c.a.b;

import c.g_2;
import rx.android.schedulers.AndroidSchedulers;

public final class a_2 {
    private a_2() {
    }

    /** mainThread */
    public static g_2 a() {
        return new g_2(AndroidSchedulers.mainThread());
    }
}
