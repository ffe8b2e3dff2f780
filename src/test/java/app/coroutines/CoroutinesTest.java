/*
 * Exercises the continuation classes with small test doubles: one records what reaches the end of
 * a chain, one runs a function as a BaseContinuation step, and one is a context that counts
 * interceptions and releases. The tests resume chains and follow how values, failures and the
 * suspension marker travel upward. They also check how ContextContinuation caches and releases its
 * intercepted wrapper, and how EmptyContext and ElementKey answer lookups.
 */
package app.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.coroutines.context.Continuation;
import app.coroutines.context.ContinuationInterceptor;
import app.coroutines.context.CoroutineContext;
import app.coroutines.context.ElementKey;
import app.coroutines.context.EmptyContext;
import app.coroutines.functions.FoldFunction;
import app.coroutines.internal.BaseContinuation;
import app.coroutines.internal.ContextContinuation;
import app.coroutines.intrinsics.Suspension;
import app.coroutines.result.Failures;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class CoroutinesTest {

    /** The end of a chain: keeps what it is resumed with. */
    static class Completion implements Continuation<Object> {
        /**
         * Returned by getContext, so a test chooses which context, and so which interceptor, the
         * chain's end carries.
         */
        final CoroutineContext context;
        /**
         * Each value or Failure that reached the end, in order; an empty list means the chain
         * stopped before the end.
         */
        final List<Object> results = new ArrayList<>();

        Completion(CoroutineContext context) {
            this.context = context;
        }

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    /** A step of the chain that hands its input to a function. */
    static class Step extends BaseContinuation {
        final Function<Object, Object> body;
        /**
         * Each result this step was resumed with, so a test can see what the step below handed up.
         */
        final List<Object> inputs = new ArrayList<>();

        Step(Continuation<Object> completion, Function<Object, Object> body) {
            super(completion);
            this.body = body;
        }

        @Override
        protected Object invokeSuspend(Object result) {
            inputs.add(result);
            return body.apply(result);
        }

        @Override
        public CoroutineContext getContext() {
            // No interceptor can be found in this context.
            return EmptyContext.instance;
        }
    }

    /** An interceptor that is its own context, and counts what it is asked to do. */
    static class Interceptor implements ContinuationInterceptor {
        /**
         * Counts calls to interceptContinuation, so a test can prove the wrapper is made only
         * once.
         */
        int intercepted;
        final List<Continuation<?>> released = new ArrayList<>();

        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<T> continuation) {
            intercepted++;
            // Each call gives a new Completion whose context is this interceptor; the tests
            // compare it by identity.
            return (Continuation<T>) new Completion(this);
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
            released.add(continuation);
        }

        @Override
        public <R> R fold(R initial, FoldFunction<? super R, ? super Element, ? extends R> operation) {
            // As a single-element context, fold applies the operation once, to this element.
            return operation.invoke(initial, this);
        }

        @Override
        public <E extends Element> E get(Key<E> key) {
            // Only the interceptor key finds this element; any other key gives null.
            return key == ContinuationInterceptor.Key ? (E) this : null;
        }

        @Override
        public CoroutineContext minusKey(Key<?> key) {
            // Removing the interceptor key leaves the empty context; removing any other key leaves
            // this context unchanged.
            return key == ContinuationInterceptor.Key ? EmptyContext.instance : this;
        }
    }

    /**
     * A step that appends "!" to its input, so "done" reaches the completion as "done!".
     */
    static class Intercepted extends ContextContinuation {
        Intercepted(Continuation<Object> completion) {
            super(completion);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            return result + "!";
        }
    }

    /**
     * One resumeWith runs the whole chain: inner hands "start inner" to outer, and outer hands
     * "start inner outer" to the completion. inner's caller frame is outer, and toString names the
     * step's class.
     */
    @Test
    public void chainIsResumedUpToItsCompletion() {
        Completion completion = new Completion(EmptyContext.instance);
        Step outer = new Step(completion, value -> value + " outer");
        Step inner = new Step(outer, value -> value + " inner");

        inner.resumeWith("start");

        assertEquals(List.of("start inner"), outer.inputs);
        assertEquals(List.of("start inner outer"), completion.results);
        assertSame(outer, inner.getCallerFrame());
        assertTrue(inner.toString().startsWith("Continuation at " + Step.class.getName()));
    }

    /**
     * inner's throw is caught and passed to outer as a Failure that carries the same exception
     * object; outer's identity body passes that Failure on unchanged.
     */
    @Test
    public void throwBecomesAFailureHandedUpward() {
        Completion completion = new Completion(EmptyContext.instance);
        IllegalStateException boom = new IllegalStateException("boom");
        Step outer = new Step(completion, value -> value);
        Step inner = new Step(outer, value -> {
            throw boom;
        });

        inner.resumeWith("start");

        assertSame(boom, ((Failures.Failure) outer.inputs.get(0)).exception);
        assertSame(boom, ((Failures.Failure) completion.results.get(0)).exception);
    }

    /**
     * Returning the suspension marker ends the loop, so outer is never resumed and the completion
     * receives nothing.
     */
    @Test
    public void suspendedStepStopsTheLoop() {
        Completion completion = new Completion(EmptyContext.instance);
        Step outer = new Step(completion, value -> value);
        Step inner = new Step(outer, value -> Suspension.coroutineSuspended());

        inner.resumeWith("start");

        assertTrue(outer.inputs.isEmpty());
        assertTrue(completion.results.isEmpty());
    }

    /**
     * With a null completion, resumeWith fails with a NullPointerException before the body runs,
     * so nothing is recorded.
     */
    @Test
    public void missingCompletionFailsItsCheck() {
        Step orphan = new Step(null, value -> value);
        try {
            orphan.resumeWith("start");
            fail();
        } catch (NullPointerException expected) {
            assertTrue(orphan.inputs.isEmpty());
        }
    }

    /**
     * getIntercepted asks the interceptor once and reuses that wrapper. When the step completes,
     * the wrapper is released. The continuation getIntercepted gives after that throws
     * IllegalStateException and is not intercepted again.
     */
    @Test
    public void contextContinuationInterceptsOnceAndReleasesWhenDone() {
        Interceptor interceptor = new Interceptor();
        Completion completion = new Completion(interceptor);
        Intercepted step = new Intercepted(completion);

        Continuation<Object> wrapper = step.getIntercepted();
        assertSame(wrapper, step.getIntercepted());
        assertEquals(1, interceptor.intercepted);
        // The step's context is its completion's context, here the interceptor itself.
        assertSame(interceptor, step.getContext());

        step.resumeWith("done");

        assertEquals(List.of("done!"), completion.results);
        assertEquals(List.of(wrapper), interceptor.released);
        try {
            step.getIntercepted().resumeWith("again");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(1, interceptor.intercepted);
        }
    }

    /**
     * With no interceptor in the context, getIntercepted gives the step itself, and resuming the
     * step still completes.
     */
    @Test
    public void withoutInterceptorTheContinuationStandsForItself() {
        Intercepted step = new Intercepted(new Completion(EmptyContext.instance));

        assertSame(step, step.getIntercepted());
        step.resumeWith("done");
    }

    /**
     * Folding the empty context never calls the operation and returns the initial value; get finds
     * nothing, minusKey returns the same instance, and a null key fails with a message that names
     * "key".
     */
    @Test
    public void emptyContextHoldsNothing() {
        EmptyContext empty = EmptyContext.instance;

        assertEquals("start", empty.fold("start", (acc, element) -> {
            throw new AssertionError("no element to fold");
        }));
        assertNull(empty.get(ContinuationInterceptor.Key));
        assertSame(empty, empty.minusKey(ContinuationInterceptor.Key));
        try {
            empty.get(null);
            fail();
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("key"));
        }
    }

    /**
     * key matches itself and its base key, and derived, built on key, also matches that base key,
     * so matching follows the chain of base keys. sibling shares key's base but is not key, so key
     * does not match it. castElement applies the given cast function.
     */
    @Test
    public void elementKeyMatchesItselfAndItsRootAndCasts() {
        ElementKey<ContinuationInterceptor, Interceptor> key =
                new ElementKey<ContinuationInterceptor, Interceptor>(ContinuationInterceptor.Key,
                        element -> element instanceof Interceptor ? (Interceptor) element : null) {
                };
        ElementKey<Interceptor, Interceptor> derived =
                new ElementKey<Interceptor, Interceptor>(key, element -> null) {
                };
        ElementKey<ContinuationInterceptor, Interceptor> sibling =
                new ElementKey<ContinuationInterceptor, Interceptor>(ContinuationInterceptor.Key, element -> null) {
                };
        Interceptor interceptor = new Interceptor();

        assertTrue(key.matchesKey(key));
        assertTrue(key.matchesKey(ContinuationInterceptor.Key));
        assertTrue(derived.matchesKey(ContinuationInterceptor.Key));
        assertFalse(key.matchesKey(sibling));
        assertSame(interceptor, key.castElement(interceptor));
    }
}
