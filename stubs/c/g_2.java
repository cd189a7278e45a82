// Stand-in: the obfuscated name of RxJava 1's rx.Scheduler; holds the real scheduler.
package c;

import rx.Scheduler;

public class g_2 {
    final Scheduler scheduler;

    public g_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
