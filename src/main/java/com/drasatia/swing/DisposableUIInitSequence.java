package com.drasatia.swing;

/**
 * The {@link DisposableUIInitSequence} interface combines the
 * pattern {@link UIInitSequence} and {@link Disposable}.
 * @see UIInitSequence
 * @see Disposable
 */
public interface DisposableUIInitSequence extends Disposable, UIInitSequence {
    // no further methods
}
