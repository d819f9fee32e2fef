/*
 * Abstract source of Workers, each of which schedules Action0 tasks and can be unsubscribed.
 */
package rx;

import rx.functions.Action0;

public abstract class Scheduler {

    public abstract Worker createWorker();

    public static abstract class Worker implements Subscription {
        public abstract Subscription schedule(Action0 action);

        public long now() {
            return System.currentTimeMillis();
        }
    }
}
