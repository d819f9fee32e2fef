package rx;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.Subscriptions;

public class Completable {

    /**
     * Built with useHook false, so RxJavaHooks.a is not applied to it. It makes both cs.a calls.
     */
    static final Completable a = new Completable(new OnSubscribe() {

        @Override
        public void a(CompletableSubscriber cs) {
            cs.a(Subscriptions.a());
            cs.a();
        }

    }, false);

    /**
     * Differs from a only in never calling the no-arg cs.a().
     */
    static final Completable b = new Completable(new OnSubscribe() {

        @Override
        public void a(CompletableSubscriber cs) {
            cs.a(Subscriptions.a());
        }

    }, false);

    public interface Operator extends Func1<CompletableSubscriber, CompletableSubscriber> { }

    public interface OnSubscribe extends Action1<CompletableSubscriber> { }

    private final OnSubscribe c;

    protected Completable(OnSubscribe onSubscribe) {
        this.c = RxJavaHooks.a(onSubscribe);
    }

    /**
     * useHook false stores onSubscribe unchanged.
     */
    protected Completable(OnSubscribe onSubscribe, boolean useHook) {
        this.c = useHook ? RxJavaHooks.a(onSubscribe) : onSubscribe;
    }

    /**
     * Wraps any Throwable as the cause of a NullPointerException, so callers can rethrow it
     * without declaring a checked type.
     */
    static NullPointerException a(Throwable ex) {
        NullPointerException e = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
        e.initCause(ex);
        return e;
    }


    /**
     * Rejects null with NullPointerException and otherwise returns the argument unchanged.
     */
    static <T> T a(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static Completable a(OnSubscribe onSubscribe) {
        a((Object) onSubscribe);
        try {
            return new Completable(onSubscribe);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            RxJavaHooks.a(ex);
            NullPointerException npe = a(ex);
            throw npe;
        }
    }

    public static Completable a(final Observable<?> observable) {
        a((Object) observable);

        return a(new OnSubscribe() {

            @Override
            public void a(final CompletableSubscriber s) {
                // Values are dropped; only a(Throwable) and a() are forwarded to s.
                Subscriber<Object> s2 = new Subscriber<Object>() {

                    @Override
                    public void a(Object t) {
                        // ignoring all values, just keeping completion/error
                    }

                    @Override
                    public void a(Throwable e) {
                        s.a(e);
                    }

                    @Override
                    public void a() {
                        s.a();
                    }
                };

                // s2 is handed to s before observable.a runs, so s already holds it when events
                // begin.
                s.a(s2);

                observable.a(s2);
            }
        });
    }
}
