package rx;

import rx.internal.util.SubscriptionList;

public abstract class Subscriber<T> implements Observer<T>, Subscription {
    private final SubscriptionList a;
    private Producer c;
    /**
     * Long.MIN_VALUE marks that nothing has been requested yet.
     */
    private long d = Long.MIN_VALUE;
    private final Subscriber<?> b;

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
        this.b = parent;
        // When sharing with a parent, both hold the same SubscriptionList object.
        this.a = shareSubscriptions && parent != null ? parent.a
                : new SubscriptionList();
    }

    private void b(long n) {
        if (d == Long.MIN_VALUE) {
            d = n;
        } else {
            // Overflow wraps negative, so the total is clamped. For example, MAX_VALUE - 1 plus 5
            // gives MAX_VALUE.
            final long total = d + n;
            if (total < 0) {
                d = Long.MAX_VALUE;
            } else {
                d = total;
            }

        }
    }

    protected final void a(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }

        // if producer is set then we will request from it
        // otherwise we increase the requested count by n
        Producer producerToRequestFrom;
        synchronized (this) {
            // With no producer yet, the amount is only recorded here and applied when a(Producer)
            // runs.
            if (c == null) {
                b(n);
                return;
            }
            producerToRequestFrom = c;
        }
        producerToRequestFrom.a(n);
    }

    public void a(Producer p) {
        long toRequest;
        boolean passToSubscriber = false;

        synchronized (this) {
            toRequest = d;
            c = p;
            if (b != null) {
                // A parent with no request recorded receives this producer through its own
                // a(Producer).
                passToSubscriber = (toRequest == Long.MIN_VALUE);
            }
        }

        // do after releasing lock
        if (passToSubscriber) {
            b.a(c);
        } else {
            // we execute the request with whatever has been requested (or Long.MAX_VALUE)
            if (toRequest == Long.MIN_VALUE) {
                // When nothing was requested, Long.MAX_VALUE is passed.
                c.a(Long.MAX_VALUE);
            } else {
                c.a(toRequest);
            }
        }
    }

    public void k_() {
    }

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
