package rx;

import rx.internal.util.SubscriptionList;

public abstract class Subscriber<T> implements Observer<T>, Subscription {
    private final SubscriptionList subscriptions;
    private Producer producer;
    /**
     * Long.MIN_VALUE marks that nothing has been requested yet.
     */
    private long requested = Long.MIN_VALUE;
    private final Subscriber<?> subscriber;

    /**
     * Creates a {@link Subscriber}.
     */
    protected Subscriber() {
        // No parent, so this subscriber gets its own SubscriptionList.
        this(null, false);
    }

    protected Subscriber(Subscriber<?> parent) {
        this(parent, true);
    }

    protected Subscriber(Subscriber<?> parent, boolean shareSubscriptions) {
        this.subscriber = parent;
        // When sharing with a parent, both hold the same SubscriptionList object.
        this.subscriptions = shareSubscriptions && parent != null ? parent.subscriptions
                : new SubscriptionList();
    }

    private void addToRequested(long n) {
        if (requested == Long.MIN_VALUE) {
            requested = n;
        } else {
            // Overflow wraps negative, so the total is clamped. For example, MAX_VALUE - 1 plus 5
            // gives MAX_VALUE.
            final long total = requested + n;
            if (total < 0) {
                requested = Long.MAX_VALUE;
            } else {
                requested = total;
            }

        }
    }

    protected final void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }

        // if producer is set then we will request from it
        // otherwise we increase the requested count by n
        Producer producerToRequestFrom;
        synchronized (this) {
            // With no producer yet, the amount is only recorded here and applied when
            // setProducer runs.
            if (producer == null) {
                addToRequested(n);
                return;
            }
            producerToRequestFrom = producer;
        }
        producerToRequestFrom.request(n);
    }

    public void setProducer(Producer p) {
        long toRequest;
        boolean passToSubscriber = false;

        synchronized (this) {
            toRequest = requested;
            producer = p;
            if (subscriber != null) {
                // A parent with no request recorded receives this producer through its own
                // setProducer.
                passToSubscriber = (toRequest == Long.MIN_VALUE);
            }
        }

        // do after releasing lock
        if (passToSubscriber) {
            subscriber.setProducer(producer);
        } else {
            // we execute the request with whatever has been requested (or Long.MAX_VALUE)
            if (toRequest == Long.MIN_VALUE) {
                // When nothing was requested, Long.MAX_VALUE is passed.
                producer.request(Long.MAX_VALUE);
            } else {
                producer.request(toRequest);
            }
        }
    }

    public void onStart() {
    }

    public final void add(Subscription s) {
        subscriptions.add(s);
    }

    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }
}
