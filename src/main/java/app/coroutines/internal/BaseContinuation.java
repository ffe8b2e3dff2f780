/*
 * Base for suspendable steps chained through a completion continuation. resumeWith runs the
 * current step's invokeSuspend and turns a thrown error into a failure value. If the step did not
 * suspend, its result goes to the completion. A completion that is also a BaseContinuation is run
 * as the next step of the same loop, and the first completion of another kind is resumed directly.
 * releaseIntercepted runs after each finished step so subclasses can free per-step state.
 */
package app.coroutines.internal;

import app.checks.Checks;
import app.coroutines.context.Continuation;
import app.coroutines.intrinsics.Suspension;
import app.coroutines.result.Failures;
import app.coroutines.result.Result;

import java.io.Serializable;

public abstract class BaseContinuation implements Continuation<Object>, CoroutineStackFrame, Serializable {
    private Continuation<Object> completion;

    protected BaseContinuation(Continuation<Object> completion) {
        this.completion = completion;
    }

    protected abstract Object invokeSuspend(Object result);

    protected void releaseIntercepted() {
    }

    @Override
    public CoroutineStackFrame getCallerFrame() {
        // The caller frame is the completion when that is itself a stack frame, otherwise null.
        Continuation<Object> cont = this.completion;
        if (cont instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) cont;
        }
        return null;
    }

    public StackTraceElement getStackTraceElement() {
        return StackTraces.getStackTraceElement(this);
    }

    @Override
    public final void resumeWith(Object obj) {
        Object outcome = obj;
        BaseContinuation current = this;
        // Resumes the chain of continuations iteratively instead of recursively
        while (true) {
            Probes.probeCoroutineResumed(current);
            Continuation completion = current.completion;
            Object value = null;
            Checks.checkNotNull(completion);
            try {
                value = current.invokeSuspend(outcome);
            } catch (Throwable e) {
                value = Failures.create(e);
            }
            // A suspended step ends the loop here; nothing is released or passed on.
            if (value == Suspension.coroutineSuspended()) {
                return;
            }
            Object success = Result.success(value);
            current.releaseIntercepted();
            // Looping instead of calling resumeWith on the completion keeps the Java stack flat
            // however long the chain is.
            if (completion instanceof BaseContinuation) {
                current = (BaseContinuation) completion;
                outcome = success;
            } else {
                completion.resumeWith(success);
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Falls back to the class name when no stack trace element is available.
        Object stack = getStackTraceElement();
        if (stack == null) {
            stack = getClass().getName();
        }
        return "Continuation at " + stack;
    }
}
