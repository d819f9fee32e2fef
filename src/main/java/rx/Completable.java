/*
 * Models work that signals only completion or an error, never values. Each instance stores one
 * OnSubscribe, passed through RxJavaHooks.onCreate unless it is built with useHook false, as
 * COMPLETE and NEVER are. create checks its argument and turns any failure other than a
 * NullPointerException during construction into a reported, wrapped NullPointerException.
 * fromObservable adapts an Observable by dropping its values and forwarding its terminal event to
 * a CompletableSubscriber.
 */
package rx;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.Subscriptions;

public class Completable {

    /**
     * Built with useHook false, so RxJavaHooks.onCreate is not applied to it. It calls both
     * cs.onSubscribe and cs.onCompleted.
     */
    static final Completable COMPLETE = new Completable(new OnSubscribe() {

        @Override
        public void call(CompletableSubscriber cs) {
            cs.onSubscribe(Subscriptions.unsubscribed());
            cs.onCompleted();
        }

    }, false);

    /**
     * Differs from COMPLETE only in never calling cs.onCompleted().
     */
    static final Completable NEVER = new Completable(new OnSubscribe() {

        @Override
        public void call(CompletableSubscriber cs) {
            cs.onSubscribe(Subscriptions.unsubscribed());
        }

    }, false);

    public interface Operator extends Func1<CompletableSubscriber, CompletableSubscriber> { }

    /**
     * Runs once for each subscribing CompletableSubscriber. In COMPLETE and fromObservable it
     * calls onSubscribe before any terminal event.
     */
    public interface OnSubscribe extends Action1<CompletableSubscriber> { }

    private final OnSubscribe onSubscribe;

    /**
     * Always routes onSubscribe through RxJavaHooks.onCreate, so a registered hook can substitute
     * its own OnSubscribe.
     */
    protected Completable(OnSubscribe onSubscribe) {
        this.onSubscribe = RxJavaHooks.onCreate(onSubscribe);
    }

    protected Completable(OnSubscribe onSubscribe, boolean useHook) {
        this.onSubscribe = useHook ? RxJavaHooks.onCreate(onSubscribe) : onSubscribe;
    }

    /**
     * Sets ex as the cause of a new NullPointerException, so that any Throwable, checked or not,
     * can leave create without a throws clause.
     */
    static NullPointerException toNpe(Throwable ex) {
        NullPointerException e = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
        e.initCause(ex);
        return e;
    }


    /**
     * Returns its argument so the check can be used inline; a null throws a NullPointerException
     * with no message.
     */
    static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static Completable create(OnSubscribe onSubscribe) {
        requireNonNull(onSubscribe);
        try {
            return new Completable(onSubscribe);
        } catch (NullPointerException ex) {
            // A NullPointerException is passed on unchanged and is not reported to
            // RxJavaHooks.onError.
            throw ex;
        } catch (Throwable ex) {
            // Any other failure is reported to the global error hook first, then rethrown wrapped
            // by toNpe.
            RxJavaHooks.onError(ex);
            NullPointerException npe = toNpe(ex);
            throw npe;
        }
    }

    public static Completable fromObservable(final Observable<?> observable) {
        requireNonNull(observable);

        // Nothing subscribes to observable until the returned Completable is itself subscribed.
        return create(new OnSubscribe() {

            @Override
            public void call(final CompletableSubscriber s) {
                // Values are dropped; only onError and onCompleted are forwarded to s.
                Subscriber<Object> s2 = new Subscriber<Object>() {

                    @Override
                    public void onNext(Object t) {
                        // ignoring all values, just keeping completion/error
                    }

                    @Override
                    public void onError(Throwable e) {
                        s.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        s.onCompleted();
                    }
                };

                // s2 is handed to s before observable.unsafeSubscribe runs, so s already holds it
                // when events begin.
                s.onSubscribe(s2);

                // unsafeSubscribe attaches s2 directly, without a SafeSubscriber wrapper. Because
                // s holds s2, unsubscribing through that handle unsubscribes s2.
                observable.unsafeSubscribe(s2);
            }
        });
    }
}
