/*
 * Stand-in for neo.util.ExceptionUtil of the neo utility library, which no registry serves:
 * only the member this library calls.
 */
package neo.util;

/**
 * Helpers for exceptions.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Turns an exception into one that may be thrown unchecked.
     *
     * @param pException the exception.
     * @return the exception itself when it is unchecked, else an unchecked exception wrapping it.
     */
    public static RuntimeException launder(Exception pException) {
        if (pException instanceof RuntimeException) {
            return (RuntimeException) pException;
        }
        return new IllegalStateException(pException.getMessage(), pException);
    }
}
