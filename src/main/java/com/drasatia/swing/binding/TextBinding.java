/*
 * Binds one string property of a bean to the text of a text component. Edits to the document mark
 * the binding as edited unless events are being ignored. Reading replaces the text while the
 * document's undo listeners are detached. Writing stores the current text through BeanUtils.
 * Validity is checked on the current text through isValidValue, which accepts any text unless a
 * subclass overrides it.
 */
package com.drasatia.swing.binding;

import com.drasatia.swing.DocumentAdapter;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import org.apache.commons.beanutils.BeanUtils;

public class TextBinding<T> extends DefaultBinding<T> implements BindingConstraint<T> {

    private final String mProperty;
	private final JTextComponent mTextComponent;
	private final DocumentHandler mDocumentHandler;

    public TextBinding(final String pProperty, final JTextComponent pTextComponent, final boolean pReadOnly) {
        mProperty = pProperty;
        mTextComponent = pTextComponent;
        mDocumentHandler = new DocumentHandler();
		mTextComponent.getDocument().addDocumentListener(mDocumentHandler);
		// Read-only controls whether the text can be edited, which is separate from enabling, so a
		// read-only bound field stays enabled but cannot be edited.
		setReadOnly(pReadOnly);
    }

    @Override
    protected void enable() {
		mTextComponent.setEnabled(true);
    }

    @Override
	protected void disable() {
		// Clearing the text fires document events; unbind sets the ignore flag before calling
		// disable, so no edit is recorded.
		mTextComponent.setText("");
		mTextComponent.setEnabled(false);
    }

    @Override
    public void setReadOnly(boolean pReadOnly) {
        super.setReadOnly(pReadOnly);
		mTextComponent.setEditable(!isReadOnly());
    }

    @Override
    protected void readImpl(T pBean) throws Exception {
        AbstractDocument document = (AbstractDocument) mTextComponent.getDocument();
		UndoableEditListener[] undoableEditListeners = document.getUndoableEditListeners();

        // Detaching the undo listeners keeps the loaded text out of the undo history, so undo
        // cannot step back to the previous bean's text.
        for (UndoableEditListener undoableEditListener : undoableEditListeners) {
            document.removeUndoableEditListener(undoableEditListener);
        }
        try {
            String text = readPropertyAsString(pBean);
            // Skips the update when the text is unchanged, so a re-read neither moves the caret
            // nor fires document events.
            if (!mTextComponent.getText().equals(text)) {
                mTextComponent.setText(text);
                mTextComponent.setCaretPosition(0);
            }
        } finally {
            // Runs in finally, so the undo listeners are restored even when reading the property
            // fails.
            for (UndoableEditListener undoableEditListener : undoableEditListeners) {
                document.addUndoableEditListener(undoableEditListener);
            }
        }
    }

    protected String readPropertyAsString(T pBean) throws Exception {
        return readProperty(pBean, mProperty);
    }

    @Override
    protected void writeImpl(T pBean) throws Exception {
	    BeanUtils.setProperty(pBean, mProperty, mTextComponent.getText());
    }

	@Override
	public JComponent getComponent() {
		return mTextComponent;
	}

	@Override
	public Binding<T> getBinding() {
		return this;
	}

    protected class DocumentHandler extends DocumentAdapter {

        @Override
        protected void editHappened(DocumentEvent pDocumentEvent) {
            // Only edits made while bound and while events are not being ignored change the state.
            if (!isIgnoreEvents() && getState() != BindingState.UNBOUND) {
                setState(isValid() ? BindingState.BOUND_EDITED_VALID : BindingState.BOUND_EDITED_INVALID);
            }
        }
    }
    
    @Override
    protected boolean isValid() {
    	// Delegates to isValidValue so that subclasses can validate the text in one place.
    	return isValidValue(mTextComponent.getText());
    }

	@Override
	public boolean isValidValue(String pValue) {
		// The inherited isValid returns true, so any text is valid here.
		return super.isValid();
	}
}
