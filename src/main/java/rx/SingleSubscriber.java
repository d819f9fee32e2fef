package rx;

import rx.internal.util.SubscriptionList;

/**
 * Both Subscription methods are final and delegate to the SubscriptionList held in a.
 */
public abstract class SingleSubscriber<T> implements Subscription {
    private final SubscriptionList a;

    public SingleSubscriber() {
        this.a = new SubscriptionList();
    }


    public abstract void a(T value);


    public abstract void a(Throwable error);

    public final void a(Subscription s) {
        a.a(s);
    }


    @Override
    public final boolean b() {
        return a.b();
    }


    @Override
    public final void b_() {
        a.b_();
    }
}
