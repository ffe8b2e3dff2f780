/*
 * Wraps a thrown exception as a Failure object, so a step's result can be either a plain value or
 * a Failure, and receivers tell the two apart by the Failure type.
 */
package app.coroutines.result;

import app.checks.Checks;

import java.io.Serializable;

public final class Failures {

    /**
     * The result of a step that threw; it carries that throwable.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }

    private Failures() {
    }

    /**
     * A null exception fails with a NullPointerException that names the parameter, so a Failure
     * never holds null.
     */
    public static Object create(Throwable exception) {
        Checks.checkNotNullParameter(exception, "exception");
        return new Failure(exception);
    }
}
