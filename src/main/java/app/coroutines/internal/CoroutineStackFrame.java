package app.coroutines.internal;

/**
 * A frame in a chain of continuations; the caller is the frame that this one resumes.
 */
public interface CoroutineStackFrame {

    CoroutineStackFrame getCallerFrame();
}
