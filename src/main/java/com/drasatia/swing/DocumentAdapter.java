package com.drasatia.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The {@link DocumentAdapter} class can be used to easily react on
 * {@link DocumentEvent} independent of event type.
 */
public abstract class DocumentAdapter implements DocumentListener {
    /**
     * {@inheritDoc}
     */
    @Override public final void insertUpdate(DocumentEvent pDocumentEvent) {
        editHappened(pDocumentEvent);
    }

    /**
     * {@inheritDoc}
     */
    @Override public final void removeUpdate(DocumentEvent pDocumentEvent) {
        editHappened(pDocumentEvent);
    }

    /**
     * {@inheritDoc}
     */
    @Override public final void changedUpdate(DocumentEvent pDocumentEvent) {
        editHappened(pDocumentEvent);
    }

    /**
     * Called whenever the document changes, determined by the event parameter.
     * @param pEvent document event
     */
    protected abstract void editHappened(DocumentEvent pEvent);
}
