package rx;

import rx.functions.Action0;

public abstract class Scheduler {

    public abstract Worker a();

    public static abstract class Worker implements Subscription {
        public abstract Subscription a(Action0 action);

        /**
         * Wall-clock milliseconds. Not final, so subclasses may supply another clock.
         */
        public long l_() {
            return System.currentTimeMillis();
        }
    }
}
