package app.coroutines.internal;

import app.checks.Checks;
import app.coroutines.context.Continuation;

/**
 * Hook called each time a frame is resumed; it has no debugging agent to tell here.
 */
final class Probes {

    private Probes() {
    }

    static void probeCoroutineResumed(Continuation<?> frame) {
        Checks.checkNotNullParameter(frame, "frame");
    }
}
