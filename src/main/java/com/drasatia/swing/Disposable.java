package com.drasatia.swing;

/**
 * Disposable objects need to be disposed when no longer in use.
 */
public interface Disposable {

    /**
     * Disposes the resources associated with {@code this}.
     * <br>
     * An implementation would typically make {@code dispose} idempotent by having a boolean flag
     * that is set to {@code true} upon disposal, so that the second call is then ignored. An
     * implementation would typically also throw an {@link IllegalStateException} if clients call
     * methods upon a disposed object.
     */
    void dispose();
}
