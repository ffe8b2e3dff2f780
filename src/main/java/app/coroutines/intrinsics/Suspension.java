package app.coroutines.intrinsics;

/**
 * A step that returns this marker has suspended: its result comes later, through resumeWith.
 */
public final class Suspension {
    private static final Object COROUTINE_SUSPENDED = new Object() {
        @Override
        public String toString() {
            return "COROUTINE_SUSPENDED";
        }
    };

    private Suspension() {
    }

    public static Object coroutineSuspended() {
        return COROUTINE_SUSPENDED;
    }
}
