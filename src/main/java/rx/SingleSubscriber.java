package rx;

import rx.internal.util.SubscriptionList;

/**
 * Both Subscription methods are final and delegate to the SubscriptionList held in cs.
 */
public abstract class SingleSubscriber<T> implements Subscription {
    private final SubscriptionList cs;

    public SingleSubscriber() {
        this.cs = new SubscriptionList();
    }


    public abstract void onSuccess(T value);


    public abstract void onError(Throwable error);

    public final void add(Subscription s) {
        cs.add(s);
    }


    @Override
    public final boolean isUnsubscribed() {
        return cs.isUnsubscribed();
    }


    @Override
    public final void unsubscribe() {
        cs.unsubscribe();
    }
}
