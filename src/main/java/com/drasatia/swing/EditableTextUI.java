package com.drasatia.swing;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.jdesktop.beans.AbstractBean;

/**
 * The {@link EditableTextUI} class is a helper for implementing an in-place
 * editable text element. In contrast to a {@link javax.swing.JTextField}, this
 * element is only editable when clicking on it. Otherwise it is simply styled
 * like a plain label. To indicate in-place editing, the element's border is
 * styled to look like a regular {@link javax.swing.JTextField}. Furthermore,
 * empty elements can be marked with a grayed-out text denoting their
 * purpose. As soon as they receive the text focus and lose it again without
 * receiving a change to the text, the text is reset to the
 * "yet to be filled in" notion.
 */
public final class EditableTextUI extends AbstractBean
        implements UIInitSequence, Disposable {

    /**
     * The name of the property indicating changes made to the text.
     */
    public static final String TEXT_PROPERTY = "text";

    /**
     * The name of the property controlling the edit state of the component.
     */
    public static final String EDITING_PROPERTY = "editing";

    /**
     * The name of the property indicating whether the text is editable.
     */
    public static final String EDITABLE_PROPERTY = "editable";

    /**
     * The border for the editing state. This is actually taken from the look
     * and feel information.
     */
    private static final Border EDITING_BORDER;

    /**
     * The empty border, which has the same size at the editing border to avoid
     * visual hickups by a re-layout on state switches.
     */
    private static final Border DEFAULT_BORDER;

    /**
     * The border shown when hovering over this element to invite users to
     * click on it.
     */
    private static final Border HOVER_BORDER;

    static {
        // The idle and hover borders below reuse these insets, so the text keeps the same position
        // when the state changes.
        EDITING_BORDER = UIManager.getBorder("TextField.border");
        Insets insets = EDITING_BORDER.getBorderInsets(new JTextField());
        // This has the same insets as the editing border, so switching borders causes no
        // re-layout.
        DEFAULT_BORDER = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
        // The one-pixel line plus insets reduced by one add up to the editing insets. For example,
        // insets of 3 become a line of 1 plus 2 of empty space.
        HOVER_BORDER = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1),
                BorderFactory.createEmptyBorder(insets.top - 1, insets.left - 1, insets.bottom - 1, insets.right - 1));
    }

    private final String mInitialText;

    private final boolean mMultiLine;

    private JTextComponent mTextComponent;

    private String mText = "";

    private boolean mEditing = false;

    private boolean mEditable = true;

    /**
     * This breaks the loop in which updateUI sets the component text, which fires a document
     * event, which calls updateText and then setText and then updateUI again. It also keeps the
     * placeholder text from being copied into mText.
     */
    private boolean mIgnoreEvent = false;

    private boolean mHover = false;

    public EditableTextUI(String pInitialText, boolean pMultiLine) {
        // The placeholder text is required. Null is rejected here because updateUI would otherwise
        // put null into the component.
        Validate.notNull(pInitialText, "Empty text may not be null");
        mInitialText = pInitialText;
        mMultiLine = pMultiLine;
        SwingHelper.initialize(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void initModels() {}

    /**
     * {@inheritDoc}
     */
    @Override public void initCommands() {}

    /**
     * {@inheritDoc}
     */
    @Override public void initComponents() {
        ComponentFactory componentFactory = ComponentFactory.getInstance();
        mTextComponent = mMultiLine ? componentFactory.createTextArea("") : componentFactory.createTextField("");
        mTextComponent.setFont(UIManager.getFont("Label.font"));
        // This keeps the background transparent, so outside editing the element looks like a plain
        // label.
        mTextComponent.setOpaque(false);
        if (mTextComponent instanceof JTextArea) {
            JTextArea textArea = (JTextArea)mTextComponent;
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public void initListeners() {
        addPropertyChangeListener(TEXT_PROPERTY, new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                updateUI();
            }
        });
        // User edits flow back into mText. Text that updateUI writes is skipped by the
        // mIgnoreEvent check in updateText.
        mTextComponent.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override protected void editHappened(DocumentEvent pEvent) {
                updateText();
            }
        });
        addPropertyChangeListener(EDITABLE_PROPERTY, new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                updateUI();
            }
        });
        addPropertyChangeListener(EDITING_PROPERTY, new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                updateUI();
                // Focus comes first and then selectAll, so the first keystroke replaces the whole
                // text.
                if (mEditing) {
                    mTextComponent.requestFocusInWindow();
                    mTextComponent.selectAll();
                }
            }
        });
        mTextComponent.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent pEvent) {
                setEditing(true);
            }
        });
        SwingHelper.addMouseHoverListener(mTextComponent, "hover", new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent pEvent) {
                // Hovering changes only the border. The text and colors stay as they are.
                mHover = (Boolean)pEvent.getNewValue();
                updateBorder();
            }
        });
        mTextComponent.addFocusListener(new FocusListener() {
            @Override public void focusGained(FocusEvent pEvent) {
                // Temporary focus changes leave the edit state alone, so editing survives a
                // temporary loss of focus such as switching windows.
                if (!pEvent.isTemporary()) {
                    setEditing(true);
                }
            }

            @Override public void focusLost(FocusEvent pEvent) {
                if (!pEvent.isTemporary()) {
                    setEditing(false);
                }
            }
        });
        mTextComponent.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent pEvent) {
                // Enter ends editing in both the single-line and the multi-line variant.
                if (pEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                    setEditing(false);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override public void initLayout() {}

    /**
     * {@inheritDoc}
     */
    @Override public void initState() {
        updateUI();
    }

    /**
     * {@inheritDoc}
     */
    @Override public JTextComponent getRootComponent() {
        return mTextComponent;
    }

    /**
     * {@inheritDoc}
     */
    @Override public void dispose() {}

    /**
     * Retrieves the edited text.
     * @return the new text
     */
    public String getText() {
        return mText;
    }

    /**
     * Sets the text shown in this form element.
     * @param pText the new text shown
     */
    public void setText(String pText) {
        // The old value is read before the assignment, and null is stored as "". getText therefore
        // never returns null.
        firePropertyChange(TEXT_PROPERTY, mText, mText = pText == null ? "" : pText);
    }

    /**
     * Returns whether this component is currently being edited.
     * @return <code>true</code> if in edit mode, <code>false</code> otherwise
     */
    public boolean isEditing() {
        return mEditing;
    }

    /**
     * Sets whether the edit mode should be entered.
     * @param pEditing <code>true</code> if edit mode should be entered,
     *                 <code>false</code> otherwise
     */
    public void setEditing(boolean pEditing) {
        // Edit mode can only be entered while the element is editable. The old value is read
        // before the assignment.
        firePropertyChange(EDITING_PROPERTY, mEditing, mEditing = mEditable && pEditing);
    }

    /**
     * Returns whether this form element may be edited at all.
     * @return <code>true</code> if editing is allowed,
     *         <code>false</code> otherwise
     */
    public boolean isEditable() {
        return mEditable;
    }

    /**
     * Changes whether this form element may be edited at all.
     * @param pEditable <code>true</code> if editing should be enabled,
     *                  <code>false</code> if editing should be disabled
     */
    public void setEditable(boolean pEditable) {
        Boolean oldValue = mEditable;
        mEditable = pEditable;
        firePropertyChange(EDITABLE_PROPERTY, oldValue, pEditable);
        // Turning editing off while in edit mode also leaves that mode, so the component is no
        // longer editable.
        if (!mEditable && mEditing) {
            setEditing(false);
        }
    }

    private void updateUI() {
        if (!mIgnoreEvent) {
            mIgnoreEvent = true;
            try {
                // When not editing, the component is read-only and hides its caret, so it behaves
                // like a label.
                mTextComponent.setEditable(mEditing);
                Caret caret = mTextComponent.getCaret();
                if (caret != null) {
                    caret.setVisible(mEditing);
                }
                // The gray placeholder appears only when the element is editable, not being
                // edited, and empty. A read-only empty element shows nothing.
                boolean empty = mEditable && !mEditing && StringUtils.isEmpty(mText);
                mTextComponent.setText(empty ? mInitialText : mText);
                mTextComponent.setForeground(empty ? Color.LIGHT_GRAY : UIManager.getColor("TextField.foreground"));
                updateBorder();
            } finally {
                mIgnoreEvent = false;
            }
        }
    }

    private void updateBorder() {
        // Priority is editing first, then hover, then default. Hover shows only on editable
        // elements.
        mTextComponent.setBorder(mEditing ? EDITING_BORDER : (mHover && mEditable ? HOVER_BORDER : DEFAULT_BORDER));
    }

    private void updateText() {
        if (!mIgnoreEvent) {
            mIgnoreEvent = true;
            try {
                setText(mTextComponent.getText());
            } finally {
                mIgnoreEvent = false;
            }
        }
    }
}
