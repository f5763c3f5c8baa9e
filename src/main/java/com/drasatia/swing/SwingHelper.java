package com.drasatia.swing;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Size;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.rmi.server.UID;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.Validate;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

/**
 * <p>
 * Methods that are typical needed when writing Swing UIs goes in here.
 * </p>
 */
@SuppressWarnings("unchecked")
public class SwingHelper {
    /**
     * One cache per icon size, since one extension maps to two different icons. get() also locks
     * these maps around each lookup.
     */
    private static final Map<String, Icon> FILE_EXTENSION_ICON_CACHE_SMALL = Collections.synchronizedMap(new HashMap<String, Icon>());
    private static final Map<String, Icon> FILE_EXTENSION_ICON_CACHE_LARGE = Collections.synchronizedMap(new HashMap<String, Icon>());
    /**
     * Built once when the class loads, so loading this class creates a JFileChooser.
     */
    private static final FileSystemView FILE_SYSTEM_VIEW = new JFileChooser().getFileSystemView();

    /**
     * Callback used by visitChildren and visitParents.
     */
    public static interface ComponentVisitor {
        void visit(Component pComponent);
    }

    /**
     * Gets the index of a component in a container.
     * 
     * @param pComponent the component to look for.
     * @param pContainer the container to search.
     * @return the index of the component, or <code>-1</code> if it is not a
     *         direct child of the container.
     * @pre pComponent != null
     * @pre pContainer != null
     */
    public static int getComponentIndex(Component pComponent, Container pContainer) {
        // Compares by identity, and only direct children count.
        Validate.notNull(pComponent, "The component may not be null.");
        Validate.notNull(pContainer, "The container may not be null.");
        Component[] components = pContainer.getComponents();
        for (int index = 0; index < components.length; index++) {
            Component component = components[index];
            if (component == pComponent) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Utility method that formalizes an otherwise often occuring pattern: all
     * UI clients will want to do stuff in the same order as below, so the
     * mechanism for doing so should be generalized.
     * 
     * @param pComponent the component setup is made on.
     * 
     * @pre pComponent != null
     */
    public static void initialize(final UIInitSequence pComponent) {
        // Each step runs after the previous one returns, all on the EDT with the caller blocked,
        // so later steps can use what earlier ones created. An exception in any step skips the
        // rest and reaches the caller unwrapped.
        runOnEDTAndWait(new Runnable() {
            public void run() {
                pComponent.initModels();
                pComponent.initCommands();
                pComponent.initComponents();
                pComponent.initListeners();
                pComponent.initLayout();
                pComponent.initState();
            }
        });
    }

    public static void initEnvironment() {
        // Not waited on. When called off the EDT, the look and feel may not be set yet when this
        // method returns.
        runOnEDT(new Runnable() {
            private static final String LAF_QUAQUA = "ch.randelshofer.quaqua.QuaquaLookAndFeel";

            public void run() {
                // Runs before the look and feel changes. A value of the property that is already
                // set is left unchanged.
                setDefaultScreenMenubar();

                String laf = null;
                String defaultLAF = UIManager.getLookAndFeel().getClass().getName();

                // Only the cross-platform default is swapped for the system look and feel, and
                // Aqua is swapped for Quaqua only when that class loads. Any other installed look
                // and feel is kept, and a failure to install leaves the current one.
                if (defaultLAF.equals(UIManager.getCrossPlatformLookAndFeelClassName())) {
                    laf = UIManager.getSystemLookAndFeelClassName();
                } else if (defaultLAF.equals("apple.laf.AquaLookAndFeel") && isQuaquaAvailable()) {
                    laf = LAF_QUAQUA;
                }

                if (laf != null) {
                    try {
                        UIManager.setLookAndFeel(laf);
                    } catch (Exception ignore) {
                    }
                }
            }

            private boolean isQuaquaAvailable() {
                try {
                    // Only ClassNotFoundException counts as absent; other linkage errors
                    // propagate.
                    Class.forName(LAF_QUAQUA);
                    return true;
                } catch (ClassNotFoundException ignore) {
                    return false;
                }
            }

            private void setDefaultScreenMenubar() {
                if (Platform.get() == Platform.Mac) {
                    try {
                        if (System.getProperty("apple.laf.useScreenMenuBar") == null) {
                            System.setProperty("apple.laf.useScreenMenuBar", "true");
                        }
                    } catch (SecurityException ignore) {
                    }
                }
            }
        });
    }

    /**
     * Adds the action to an internally generate string key that binds the
     * action's accelerator key to the action. Nothing happens if the action
     * has no accelerator key.
     * 
     * @param pAction the action to bind.
     * @param pComponent the component that will capture the accelerator key.
     * @param pConditions array containing from JComponent.WHEN_* values.
     * @pre pAction != null
     * @pre pComponent != null
     */
    public static void bindAction(Action pAction, JComponent pComponent, int... pConditions) {
        Validate.notNull(pAction, "Action may not be null");
        Validate.notNull(pComponent, "Component may not be null");
        // The accelerator value must be a KeyStroke or the cast throws.
        KeyStroke accelerator = (KeyStroke) pAction.getValue(Action.ACCELERATOR_KEY);
        if (accelerator != null) {
            bindAction(pAction, pComponent, accelerator, pConditions);
        }
    }

    /**
     * Adds the action to an internally generate string key that binds the
     * keystroke to the action.
     * 
     * @param pAction the action to bind.
     * @param pComponent the component that will capture the keystroke.
     * @param pKeyStroke the keystroke.
     * @param pConditions array containing from JComponent.WHEN_* values.
     * @pre pAction != null
     * @pre pComponent != null
     */
    public static void bindAction(Action pAction, JComponent pComponent, KeyStroke pKeyStroke, int... pConditions) {
        // A new UID string per call gives each binding its own action map key, so another binding
        // never overwrites this action. A later binding of the same keystroke in the same input
        // map does replace the key. With no conditions, the WHEN_FOCUSED input map is used.
        String key = new UID().toString();
        for (int condition : pConditions) {
            pComponent.getInputMap(condition).put(pKeyStroke, key);
        }
        if (pConditions.length == 0) {
            pComponent.getInputMap().put(pKeyStroke, key);
        }
        pComponent.getActionMap().put(key, pAction);
    }

    /**
     * Utility method that runs the supplied runnable on the EDT without
     * waiting for it to complete, unless already called from the EDT.
     * 
     * @param pRunnable the runnable to execute on the EDT.
     */
    public static void runOnEDT(final Runnable pRunnable) {
        // invokeLater never throws InvocationTargetException, so this catch only satisfies the
        // checked signature.
        try {
            runOnEDT(pRunnable, false);
        } catch (InvocationTargetException e) {
            throw new Error(e.getCause());
        }
    }

    /**
     * Utility method that runs the supplied runnable on the EDT and blocks
     * until the runnable is completed.
     * 
     * @param pRunnable the runnable to execute on the EDT.
     */
    public static void runOnEDTAndWait(final Runnable pRunnable) {
        // The cause is rethrown unwrapped so callers see the same exception as when the runnable
        // runs inline on the EDT.
        try {
            runOnEDT(pRunnable, true);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                // Cannot really happen as a CheckedException would have been
                // thrown before as part of invokeAndWait().
                throw new RuntimeException(cause);
            }
        }
    }

    /**
     * On the EDT the runnable runs inline and synchronously even when pWait is false, and its
     * exceptions propagate unwrapped. Off the EDT, invokeAndWait wraps them in
     * InvocationTargetException.
     */
    private static void runOnEDT(final Runnable pRunnable, final boolean pWait) throws InvocationTargetException {
        if (!EventQueue.isDispatchThread()) {
            if (pWait) {
                try {
                    SwingUtilities.invokeAndWait(pRunnable);
                } catch (InterruptedException e) {
                    // If interrupted while waiting, the interrupt flag is restored and this
                    // returns before the runnable has finished. The runnable may still run later.
                    Thread.currentThread().interrupt();
                }
            } else {
                SwingUtilities.invokeLater(pRunnable);
            }
        } else {
            pRunnable.run();
        }
    }

    /**
     * Throws an exception if the code is not run on the EDT.
     * 
     * @pre EventQueue.isDispatchThread()
     */
    public static void assertEDT() {
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException("May only run on the event dispatch thread. Current thread: " + Thread.currentThread());
        }
    }

    /**
     * See <code>frame(JComponent, String, Dimension, boolean)</code>.
     */
    public static JFrame frame(final JComponent pComponent, Dimension pSize) {
        // The title is the component's simple class name, which is empty for an anonymous class.
        // The frame is shown.
        return frame(pComponent, pComponent.getClass().getSimpleName(), pSize, true);
    }

    /**
     * Creates, optionally shows and returns the frame. The frame has the
     * default close operation set to <code>JFrame.EXIT_ON_CLOSE</code>. The
     * frame will be centered on the screen.
     * 
     * @param pComponent the component to put in the frame.
     * @param pTitle the frame title.
     * @param pSize the frame size, or <code>null</code> to pack the frame.
     * @param pShow <code>true</code> to show the frame.
     * @return the created frame.
     */
    public static JFrame frame(final JComponent pComponent, final String pTitle, final Dimension pSize, final boolean pShow) {
        // The one-element array lets the runnable hand the frame back, since a captured local must
        // be final.
        final JFrame[] f = new JFrame[1];
        try {
            runOnEDT(new Runnable() {
                public void run() {
                    JFrame frame = f[0] = new JFrame(pTitle);
                    // Closing this frame exits the JVM.
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.add(pComponent);
                    if (pSize != null) {
                        frame.setSize(pSize);
                    } else {
                        frame.pack();
                    }
                    // Centered after sizing or packing, since centering uses the current size.
                    frame.setLocationRelativeTo(null);
                    if (pShow) {
                        frame.setVisible(true);
                    }
                }
            }, true);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            } else if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else {
                throw new Error(cause);
            }
        }
        return f[0];
    }

    public static JScrollPane scroll(JComponent pComponent) {
        JScrollPane scroll = new JScrollPane(pComponent);
        scroll.setBorder(Borders.EMPTY_BORDER);
        return scroll;
    }

    /**
     * Visits children of a container with the specified visitor.
     * 
     * @param pContainer the container to visit.
     * @param pVisitor the visitor to use.
     * @param pIncludeRoot <code>true</code> to include the container itself in
     *            the visit.
     * @pre pContainer != null
     * @pre pVisitor != null
     */
    public static void visitChildren(Container pContainer, ComponentVisitor pVisitor, boolean pIncludeRoot) {
        if (pIncludeRoot) {
            pVisitor.visit(pContainer);
        }
        // Every Swing component is a Container, so such children take the recursive branch and are
        // visited before their own children, depth first. Only pContainer itself can be skipped.
        for (Component component : pContainer.getComponents()) {
            if (component instanceof Container) {
                visitChildren((Container) component, pVisitor, true);
            } else {
                pVisitor.visit(component);
            }
        }
    }

    /**
     * Visits parents of a component with the specified visitor.
     * 
     * @param pComponent the component whose parent should be visitied.
     * @param pVisitor the visitor to use.
     * @param pIncludeRoot <code>true</code> to include the supplied component
     *            in the visit.
     * @pre pComponent != null
     * @pre pVisitor != null
     */
    public static void visitParents(Component pComponent, ComponentVisitor pVisitor, boolean pIncludeRoot) {
        if (pIncludeRoot) {
            pVisitor.visit(pComponent);
        }
        if (pComponent.getParent() != null) {
            // Visits run from the nearest parent outward to the top-level component.
            visitParents(pComponent.getParent(), pVisitor, true);
        }
    }

    /**
     * Reads an icon from the class path.
     * 
     * @param pPath the path to read.
     * @return returns the image icon read.
     * @pre pPath != null
     */
    public static Icon readIcon(String pPath) {
        return readIcon(pPath, null);
    }

    /**
     * Reads an icon.
     * 
     * @param pPath the path to read.
     * @param pRelativeTo the class the path is relative to, or
     *            <code>null</code> to read from the class path root.
     * @return returns the image icon read.
     * @pre pPath != null
     */
    public static <T> Icon readIcon(String pPath, Class<T> pRelativeTo) {
        // notEmpty rejects both null and "".
        Validate.notEmpty(pPath, "Path can not be empty.");
        URL resource;
        if (pRelativeTo != null) {
            resource = pRelativeTo.getResource(pPath);
        } else {
            // ClassLoader.getResource takes names without a leading slash, so one is stripped.
            // Class.getResource resolves relative to the class's package unless the path starts
            // with "/".
            String path = pPath.startsWith("/") ? pPath.substring(1) : pPath;
            resource = SwingHelper.class.getClassLoader().getResource(path);
        }
        // A missing resource throws IllegalArgumentException rather than returning null.
        Validate.notNull(resource, "No icon found for path: \"" + pPath + "\"");
        return new ImageIcon(resource);
    }

    /**
     * Creates a label for a component that is to be placed some place. When the
     * label is clicked the corresponding component (<code>pComponent</code>) is
     * given focus.
     * 
     * @param pComponent the component that the label is for. <code>null</code>
     *            can be specified.
     * @param pTextWithMnemonic the text to be displayed.
     * @return returns the label.
     */
    public static JLabel createLabelFor(Component pComponent, String pTextWithMnemonic) {

        TextWithMnemonic twm = new TextWithMnemonic(pTextWithMnemonic);

        JLabel label = new JLabel(twm.getTextWithoutMnemonic());

        if (pComponent != null) {
            // Lets the label's mnemonic move focus to pComponent.
            label.setLabelFor(pComponent);
        }

        if (twm.getMnemonic() != null) {
            // setDisplayedMnemonic resets the index to the first matching character, so the exact
            // index must be set after it. Swapping these two lines would lose that index.
            label.setDisplayedMnemonic(twm.getMnemonic());
            label.setDisplayedMnemonicIndex(twm.getMnemonicIndex());
        }

        return label;
    }

    public static boolean isLeftDoubleClick(MouseEvent pEvent) {
        // Exactly two clicks; a third click in the same burst has count 3 and does not match.
        return SwingUtilities.isLeftMouseButton(pEvent) && pEvent.getClickCount() == 2;
    }

    /**
     * Checks if a single left click event was fired.
     * 
     * @param pEvent the mouse event to use.
     * @return <code>true</code> if the event was caused by a single left click.
     * @pre pEvent != null
     */
    public static boolean isLeftSingleClick(MouseEvent pEvent) {
        return SwingUtilities.isLeftMouseButton(pEvent) && pEvent.getClickCount() == 1;
    }

    /**
     * Checks if a single right click event was fired.
     * 
     * @param pEvent the mouse event to use.
     * @return <code>true</code> if the event was caused by a single right click.
     * @pre pEvent != null
     */
    public static boolean isRightSingleClick(MouseEvent pEvent) {
        return SwingUtilities.isRightMouseButton(pEvent) && pEvent.getClickCount() == 1;
    }

    /**
     * Makes <strong>TAB</strong> and <strong>SHIFT+TAB</strong> the only keys
     * that move focus to the next or previous component.
     * 
     * @param pComponent the component to configure.
     * @pre pComponent != null
     */
    public static void setTabAsFocusTraversalKey(JComponent pComponent) {
        Set<KeyStroke> newForwardKeys = new HashSet<KeyStroke>(
                Arrays.asList(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0) }));
        // Replaces the whole forward set, so other default traversal keys such as Ctrl+Tab no
        // longer move focus from this component.
        pComponent.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

        Set<KeyStroke> newBackwardKeys = new HashSet<KeyStroke>(
                Arrays.asList(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK) }));
        pComponent.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);
    }

    /**
     * Enables anti aliased painting for a graphics object
     * 
     * @param pGraphics the graphics to enable.
     */
    public static void enableAA(Graphics pGraphics) {
        ((Graphics2D) pGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Sets the alpha of a graphics object.
     * 
     * @param pGraphics the graphics.
     * @param pAlpha the new alpha value.
     * @pre pGraphics != null
     */
    public static void setAlpha(Graphics pGraphics, float pAlpha) {
        ((Graphics2D) pGraphics).setComposite(
                AlphaComposite.SrcOver.derive(pAlpha));
    }

    /**
     * Gets the root pane from an event.
     * 
     * @param pEvent the event to get the root pane from.
     * @return returns the root pane or <code>null</code> if root pane could
     *         not be determined.
     */
    public static JRootPane getRootPane(AWTEvent pEvent) {
        // Null events, and sources that are not Components such as menu components, give null.
        return pEvent == null || !(pEvent.getSource() instanceof Component)
                ? null
                : SwingUtilities.getRootPane((Component) pEvent.getSource());
    }

    /**
     * Detects whether or not a key press event was fired.
     * 
     * @param pEvent the event to use.
     * @param pKeyCode the key code.
     * @return <code>true</code> if a key press event was fired.
     */
    public static boolean isKeyPress(AWTEvent pEvent, int pKeyCode) {
        if (pEvent instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) pEvent;
            // Any held modifier, a consumed event, or a KEY_TYPED or KEY_RELEASED event gives
            // false.
            return !keyEvent.isConsumed() && keyEvent.getKeyCode() == pKeyCode && keyEvent.getModifiers() == 0
                    && keyEvent.getID() == KeyEvent.KEY_PRESSED;
        }
        return false;
    }

    /**
     * Creates a string that may be used for tooltips of max
     * <code>pMaxWidth</code>.
     * 
     * @param pText the text to limit.
     * @param pMaxWidth the width.
     * @return returns the text.
     */
    public static String limitToolTipText(Object pText, int pMaxWidth) {
        if (pText == null) {
            return null;
        }

        String str = String.valueOf(pText).trim();
        // Blank or whitespace-only text gives null, so no tooltip is shown.
        if (str.length() == 0) {
            return null;
        }

        Font font = UIManager.getFont("ToolTip.font");
        // Null transform, no antialiasing and integer metrics. The width is only an estimate for
        // the line count.
        FontRenderContext context = new FontRenderContext(null, false, false);
        Rectangle2D bounds = font.getStringBounds(str, context);

        // How many lines?
        int lines = (int) (bounds.getWidth() / pMaxWidth) + 1;

        // Quick and dirty calculation of number of characters per line.
        int approxLineLength = str.length() / lines;

        // Crop text if it is too long. Set max size to 5x average.
        if (str.length() >= approxLineLength * 5) {
            // Example: 90 characters measuring 450 px with pMaxWidth 200 give 3 lines of about 30
            // characters, a cap of 150, and the text is kept. 400 characters measuring 2000 px
            // give 11 lines of about 36, so the text is cut to 180 characters plus "...".
            str = str.substring(0, approxLineLength * 5) + "...";
        }

        StringBuilder builder = new StringBuilder("<html><body>");
        if (lines > 1) {
            // Multi-line text goes in a table of fixed width so the HTML renderer wraps it at
            // pMaxWidth. A single line keeps its natural width.
            builder.append("<table width=\"").append(pMaxWidth).append("\"><tr><td>");
        }
        builder.append(str);
        if (lines > 1) {
            builder.append("</td></tr></table>");
        }
        builder.append("</body></html>");

        return builder.toString();
    }

    /**
     * Configures the column sizes of a table header using a encoded column
     * specification. This valid for JTables that have horizontal scrollbar
     * enabled. The rules are that all specified sizes for the columns must be
     * able to be used. If not all columns will be shrinked.
     * 
     * @param pTableHeader the table header.
     * @param pEncodedColumnSpecs the encoded string that contains the column
     *            sizes for all columns. These are specified using
     *            FormLayouts layout constraints.
     */
    public static void configureColumnSizes(JTableHeader pTableHeader, String pEncodedColumnSpecs) {
        // Specs use FormLayout's column syntax, e.g. "pref, 50px, 0:grow".
        configureColumnSizes(pTableHeader, ColumnSpec.decodeSpecs(pEncodedColumnSpecs));
    }

    /**
     * Configures the column sizes of a table header using a encoded column
     * specification. This valid for JTables that have horizontal scrollbar
     * enabled. The rules are that all specified sizes for the columns must be
     * able to be used. If not all columns will be shrinked.
     * 
     * @param pTableHeader the table header.
     * @param pColumnSpecs the column sizes for all columns. Specified using
     *            FormLayouts layout constraints.
     * @pre pTableHeader != null
     * @pre pColumnSpecs != null
     * @pre pTableHeader.getColumnModel().getColumnCount() <= pColumnSpecs.length
     */
    public static void configureColumnSizes(JTableHeader pTableHeader, ColumnSpec[] pColumnSpecs) {
        Validate.notNull(pTableHeader, "table header may notbe null");
        Validate.notNull(pColumnSpecs, "column specs may not be null");

        TableColumnModel model = pTableHeader.getColumnModel();
        // More specs than columns is allowed; the extras are ignored.
        Validate.isTrue(model.getColumnCount() <= pColumnSpecs.length, String.format(
                "number of column specs less than columns (%s > %s)", model.getColumnCount(),
                pColumnSpecs.length));

        // Restored after the loop.
        int resizeMode = pTableHeader.getTable().getAutoResizeMode();
        // Auto resizing is turned off while the widths are set.
        pTableHeader.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // These measures let FormLayout resolve minimum, preferred and default sizes against the
        // header renderer component. Default is measured as preferred.
        FormLayout.Measure minWidth = new FormLayout.Measure() {
            public int sizeOf(Component pComponent) {
                return pComponent.getMinimumSize().width;
            }
        };

        FormLayout.Measure prefWidth = new FormLayout.Measure() {
            public int sizeOf(Component pComponent) {
                return pComponent.getPreferredSize().width;
            }
        };

        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = model.getColumn(pTableHeader.getTable().convertColumnIndexToView(i));

            TableCellRenderer renderer =
                    column.getHeaderRenderer() != null
                            ? column.getHeaderRenderer()
                            : pTableHeader.getDefaultRenderer();
            Component component = renderer.getTableCellRendererComponent(
                    pTableHeader.getTable(), column.getHeaderValue(), i == model.getColumnCount() - 1,
                    false, -1, i);

            ColumnSpec spec = pColumnSpecs[i];
            Size size = spec.getSize();
            // Pixel width for the spec, e.g. "pref" yields the header's preferred width and "50px"
            // yields 50.
            int width = size.maximumSize(pTableHeader, Collections.singletonList(component), minWidth, prefWidth, prefWidth);

            column.setWidth(width);
            column.setPreferredWidth(width);
            // The resize weight scales allowed growth. Weight 0 pins the maximum to the width and
            // weight 1 adds 32767 px, e.g. width 80 with weight 0.5 gives 80 + 16383 = 16463.
            column.setMaxWidth(column.getWidth() + (int) (Short.MAX_VALUE * pColumnSpecs[i].getResizeWeight()));

            // Non-compressible sizes pin the minimum at the computed width. Compressible ones may
            // shrink to the renderer's minimum width.
            if (!size.compressible()) {
                column.setMinWidth(column.getWidth());
            } else {
                column.setMinWidth(component.getMinimumSize().width);
            }
        }
        pTableHeader.getTable().setAutoResizeMode(resizeMode);
    }

    /**
     * Inserts a listener in the supplied text field that initiates a click to
     * the supplied action.
     * 
     * @param pTextField the text field where the default button when pressing
     *            Return.
     * @param pButton the button that will be notified when return is pressed.
     * @pre pTextField != null
     * @pre pButton != null
     */
    public static void doClickOnAction(JTextField pTextField, final AbstractButton pButton) {
        if (pTextField == null) {
            throw new IllegalArgumentException("the text field may not be null.");
        }
        if (pButton == null) {
            throw new IllegalArgumentException("the button may not be null.");
        }
        pTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Presses and releases the button programmatically, firing its action listeners as
                // a click would.
                pButton.doClick();
            }
        });
    }

    /**
     * Gets the <strong>Apple</strong> key or default key shortcut for all
     * platforms (MacOSX and others).
     * 
     * @param pShortcut the shortcut to letter.
     * @return returns the keystroke generated.
     */
    public static KeyStroke getShortcutKeyStroke(int pShortcut) {
        // pShortcut is a KeyEvent VK_ code. The modifier is Command on Mac and Ctrl elsewhere, as
        // *_DOWN_MASK modifiers.
        int modifier = Platform.get() == Platform.Mac ? KeyEvent.META_DOWN_MASK : KeyEvent.CTRL_DOWN_MASK;
        return KeyStroke.getKeyStroke(pShortcut, modifier);
    }

    /**
     * Installs a listener that listens to focus and mouse events of the text
     * component and selects its text automatically.
     * 
     * @param pTextComponent the text component to install the listener in.
     * @pre pTextComponent != null
     */
    public static void installAutoSelectionListener(JTextComponent pTextComponent) {
        AutoSelectTextListener autoSelectTextListener = new AutoSelectTextListener();
        pTextComponent.addFocusListener(autoSelectTextListener);
        pTextComponent.addMouseListener(autoSelectTextListener);
    }

    /**
     * Installs a listener that resets the value of a text field whenever the
     * user presses <strong>Escape</strong>.
     * <p>
     * The listener remembers the content of the text field each time the text
     * field gains focus or the text field performs an action (meaning that the
     * user pressed <strong>Return</strong>).
     * </p>
     * 
     * @param pTextField the text component to install the listener on.
     * @pre pTextField != null
     */
    public static void installEscapeResetsValueListener(JTextField pTextField) {
        // One handler per field holds that field's remembered text.
        final ResetTextComponentValueHandler handler = new ResetTextComponentValueHandler();
        pTextField.addFocusListener(handler);
        pTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Return stores the accepted text, so a later Escape goes back to it rather than
                // to the value at focus gain.
                handler.storeValue((JTextField) e.getSource());
            }
        });
        // No conditions are given, so Escape is bound in the field's focused input map.
        bindAction(handler, pTextField, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    public static void openFileInExternalEditor(File pFile) throws IOException {
        if (!Desktop.isDesktopSupported()) {
            throw new IOException("This platform does not support opening files in external editor");
        }
        // EDIT is tried first. An IOException from it falls back to opening the file, and an
        // IOException from open reaches the caller.
        if (Desktop.getDesktop().isSupported(Desktop.Action.EDIT)) {
            try {
                Desktop.getDesktop().edit(pFile);
            } catch (IOException e) {
                System.out.println("Unable to edit " + pFile + ". Trying to view instead: " + e);
                Desktop.getDesktop().open(pFile);
            }
        } else {
            Desktop.getDesktop().open(pFile);
        }
    }

    /**
     * Gets an icon for the extension.
     * 
     * @param pExtension the extension, e.g. <code>.mp3</code>.
     * @param pLarge <code>true</code> if a large icon should be loaded, false
     *            for small.
     * @return returns the icon or <code>null</code> if the icon could not be
     *         loaded.
     */
    public static Icon getIconForExtension(String pExtension, boolean pLarge) {
        // A null extension returns null without touching the caches.
        if (pExtension == null) {
            return null;
        } else if (pLarge) {
            return get(pExtension, true, FILE_EXTENSION_ICON_CACHE_LARGE);
        } else {
            return get(pExtension, false, FILE_EXTENSION_ICON_CACHE_SMALL);
        }
    }

    /**
     * Locks the synchronized map itself, the same lock its own methods use, so lookup, creation
     * and insertion form one step per cache. All lookups in one cache, including temp file
     * creation, run one at a time.
     */
    private static Icon get(String pExtension, boolean pLarge, Map<String, Icon> pCache) {
        synchronized (pCache) {
            Icon icon = pCache.get(pExtension);
            if (icon != null) {
                return icon;
            } else {
                File tempFile = null;
                try {
                    // The icon is taken from a real file, so an empty temp file is created with
                    // the extension as its suffix, e.g. ".mp3" gives "icon<digits>.mp3". The dot
                    // must be included, since "mp3" gives a name ending in "mp3" with no dot.
                    tempFile = File.createTempFile("icon", pExtension);
                    icon = getIconForFile(tempFile, pLarge);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    // Deleted right away; if that fails, deletion is retried at JVM exit.
                    if (tempFile != null && !tempFile.delete()) {
                        tempFile.deleteOnExit();
                    }
                }
                // Null icons are not cached, so an extension that fails is looked up again on
                // every call.
                if (icon != null) {
                    pCache.put(pExtension, icon);
                }
                return icon;
            }
        }
    }

    public static FileSystemView getFileSystemView() {
        return FILE_SYSTEM_VIEW;
    }

    public static Icon getIconForFile(File pFile, boolean pLarge) {
        Validate.notNull(pFile, "File may not be null");

        Icon icon = null;
        try {
            // Reflection reaches the JDK-internal shell folder API. Any failure, including a
            // missing class or refused access, is ignored and the FileSystemView lookup below is
            // used.
            Method getShellFolderMethod = Class.forName("sun.awt.shell.ShellFolder").getMethod("getShellFolder", File.class);
            getShellFolderMethod.setAccessible(true);

            Object shellFolder = getShellFolderMethod.invoke(null, pFile);

            Method getIconMethod = shellFolder.getClass().getMethod("getIcon", boolean.class);
            getIconMethod.setAccessible(true);

            Object iconObject = getIconMethod.invoke(shellFolder, pLarge);
            // Only an Image result is used.
            if (iconObject instanceof Image) {
                icon = new ImageIcon((Image) iconObject);
            }
        } catch (Exception ignore) {
        }

        if (icon == null) {
            // pLarge is honored only by the shell folder path above. This lookup may also return
            // null.
            icon = getFileSystemView().getSystemIcon(pFile);
        }

        return icon;
    }

    /**
     * This method will enable non-opaque backgrounds using GTK by replacing the
     * look and feel of the following compoents. This applies to platforms
     * <strong>Linux</strong> and <strong>UNIX</strong> (but not Darwin / Mac
     * OS X).
     * <ul>
     * <li><code>JTextArea</code></li>
     * <li><code>JFormattedTextField</code></li>
     * <li><code>JTextField</code></li>
     * </ul>
     * 
     * @param pTextComponent the component to modify.
     */
    public static void enableNonOpaqueTextComponentsWithGTK(JTextComponent pTextComponent) {

        // && binds tighter than ||, so this reads LINUX || (UNIX && !MAC_OSX). IS_OS_UNIX is also
        // true on Mac OS X, hence the exclusion.
        if (SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_UNIX && !SystemUtils.IS_OS_MAC_OSX) {
            if (pTextComponent instanceof JTextArea) {
                // Any later updateUI, such as on a look and feel change, installs the look and
                // feel's own UI again, so this call must be repeated then.
                pTextComponent.setUI(new BasicTextAreaUI());
            } else if (pTextComponent instanceof JFormattedTextField) {
                pTextComponent.setUI(new BasicFormattedTextFieldUI());
            } else if (pTextComponent instanceof JTextField) {
                pTextComponent.setUI(new BasicTextFieldUI());
            }
        }
    }

    /**
     * Copies the <code>"doNotCancelPopup"</code> client property value of a
     * <code>JComboBox</code> to all components listed in the varargs, so that
     * clicking on them does not cancel an open popup.
     * 
     * @param pComponents the components to manipulate.
     */
    public static void addDoNotCancelPopupHack(JComponent... pComponents) {
        // The combo box UI sets "doNotCancelPopup" when it is installed, so the copied value
        // depends on the look and feel current at call time. If none is set, null is copied, which
        // removes the property.
        JComboBox box = new JComboBox();
        Object preventHide = box.getClientProperty("doNotCancelPopup");
        for (JComponent component : pComponents) {
            if (component != null) {
                component.putClientProperty("doNotCancelPopup", preventHide);
            }
        }
    }

    /**
     * Paints a drop zone and its text.
     * 
     * @param pComponent the component that will be painted.
     * @param pGraphics the graphics to paint it on.
     * @param pDropText the text to be shown.
     */
    public static void paintDropZone(Component pComponent, Graphics pGraphics, String pDropText) {
        paintDropZone(pComponent, pGraphics, pDropText, Color.WHITE);
    }

    /**
     * Paints a drop zone and its text.
     * 
     * @param pComponent the component that will be painted.
     * @param pGraphics the graphics to paint it on.
     * @param pDropText the text to be shown.
     * @param pBorderColor the color of the border.
     */
    public static void paintDropZone(Component pComponent, Graphics pGraphics, String pDropText, Color pBorderColor) {

        // Drawing on a copy keeps the stroke, composite and font changes away from the caller's
        // graphics. The copy is disposed in finally.
        Graphics2D g = (Graphics2D) pGraphics.create();
        try {
            enableAA(g);
            g.setColor(pBorderColor);
            g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
            // 5 px wide, dashes 10 px on and 2 px off.
            g.setStroke(new BasicStroke(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                    1,
                    new float[] { 10, 2 },
                    0));
            // For a 200×100 component the rectangle spans (4,4) to (194,94), with 20 px rounded
            // corners.
            g.drawRoundRect(4, 4, pComponent.getWidth() - 10, pComponent.getHeight() - 10, 20, 20);
            g.setFont(new Font(null, Font.BOLD, 18));
            // TextLayout rejects an empty string, so pDropText must not be empty.
            TextLayout text = new TextLayout(pDropText, g.getFont(), g.getFontRenderContext());
            Rectangle2D textBounds = text.getBounds();
            // Text bounds are relative to the baseline origin, with y usually negative, so X and Y
            // are subtracted. E.g. a 300×200 component with bounds x 1, y -15, 120×20 puts the
            // baseline at (89, 105).
            text.draw(g,
                    (float) (pComponent.getWidth() / 2d - textBounds.getWidth() / 2 - textBounds.getX()),
                    (float) (pComponent.getHeight() / 2d - textBounds.getHeight() / 2 - textBounds.getY())
                    );
        } finally {
            g.dispose();
        }
    }

    /**
     * Paints a message horizontally centered near the top of the component.
     * 
     * @param pComponent the component that will be painted.
     * @param pGraphics the graphics to paint it on.
     * @param pMessage the text to be shown.
     * @param pColor the color of the text.
     */
    public static void paintMessageZone(Component pComponent, Graphics pGraphics, String pMessage, Color pColor) {

        Graphics2D g = (Graphics2D) pGraphics.create();
        try {
            enableAA(g);
            g.setColor(pColor);
            TextLayout text = new TextLayout(pMessage, g.getFont(), g.getFontRenderContext());
            Rectangle2D textBounds = text.getBounds();
            // Uses the graphics' current font. The text box is centered on y = 10 + height, e.g. a
            // bounds height of 20 spans 20 to 40.
            text.draw(g,
                    (float) (pComponent.getWidth() / 2d - textBounds.getWidth() / 2 - textBounds.getX()),
                    (float) (10 + textBounds.getHeight() / 2 - textBounds.getY())
                    );
        } finally {
            g.dispose();
        }
    }

    /**
     * Paints a message centered on the component.
     * 
     * @param pComponent the component that will be painted.
     * @param pGraphics the graphics to paint it on.
     * @param pMessage the text to be shown.
     * @param pColor the color of the text.
     */
    public static void paintMessage(Component pComponent, Graphics pGraphics, String pMessage, Color pColor) {

        Graphics2D g = (Graphics2D) pGraphics.create();
        try {
            enableAA(g);
            g.setColor(pColor);
            // An empty message is rejected by TextLayout.
            TextLayout text = new TextLayout(pMessage, g.getFont(), g.getFontRenderContext());
            Rectangle2D textBounds = text.getBounds();
            text.draw(g,
                    (float) (pComponent.getWidth() / 2d - textBounds.getWidth() / 2 - textBounds.getX()),
                    (float) (pComponent.getHeight() / 2d - textBounds.getHeight() / 2 - textBounds.getY())
                    );
        } finally {
            g.dispose();
        }
    }

    /**
     * Remembers the text of a text field and restores it when the action is
     * performed.
     */
    private static class ResetTextComponentValueHandler extends AbstractAction implements FocusListener {
        /**
         * Null means nothing to restore. Set on permanent focus gain or Return, cleared on
         * permanent focus loss.
         */
        private String mValueOnFocusGained;

        public void actionPerformed(ActionEvent e) {
            if (mValueOnFocusGained != null) {
                // The source is the text field because the action runs from its action map
                // binding.
                JTextField textField = (JTextField) e.getSource();
                textField.setText(mValueOnFocusGained);
                textField.selectAll();
            }
        }

        public void focusGained(FocusEvent e) {
            // Temporary focus changes, such as to another window, keep the remembered value.
            if (!e.isTemporary()) {
                storeValue((JTextField) e.getSource());
            }
        }

        public void focusLost(FocusEvent e) {
            if (!e.isTemporary()) {
                mValueOnFocusGained = null;
            }
        }

        public void storeValue(JTextField pTextField) {
            mValueOnFocusGained = pTextField.getText();
        }
    }

    @Deprecated
    public static void preventClickingFromFocusing(JComponent pComponent) {
        // Only mouse clicks stop requesting focus; keyboard traversal still reaches the component.
        pComponent.setRequestFocusEnabled(false);
    }

    /**
     * Utility method to request focus that also ensures the component is
     * visible.
     * 
     * <ul>
     * <li>
     * If the component resides in a tab of a tabbed pane, that component is
     * activated using <code>JTabbedPane.setSelectedComponent(Component)</code>.
     * </li>
     * </ul>
     * 
     * @param pComponent the component that should have focus.
     * @param pRequestFocusInWindow <code>true</code> to also call
     *            {@link Component#requestFocusInWindow()}.
     * @return Returns <code>true</code> if the focus was granted and the
     *         component is visible.
     */
    public static boolean requestVisible(Component pComponent, boolean pRequestFocusInWindow) {
        // Tabs are selected before focus is requested, and focus is requested even when the
        // component is not visible. A true from requestFocusInWindow only means the request is
        // likely to succeed.
        boolean visible = requestVisibleImpl(pComponent, true);
        boolean focused = !pRequestFocusInWindow || pComponent.requestFocusInWindow();
        return visible && focused;
    }

    /**
     * Walks up the parents, selecting each component in an enclosing JTabbedPane. Only the
     * starting component is scrolled into view.
     */
    private static boolean requestVisibleImpl(Component pComponent, boolean pScroll) {
        try {
            Container parent = pComponent.getParent();
            if (parent instanceof JTabbedPane) {
                JTabbedPane pane = (JTabbedPane) parent;
                pane.setSelectedComponent(pComponent);
            }
            if (parent != null) {
                requestVisibleImpl(parent, false);
            }
            if (pScroll && pComponent instanceof JComponent) {
                JComponent component = (JComponent) pComponent;
                // The rectangle is in the component's own coordinates, so every enclosing viewport
                // is asked to show the whole component.
                component.scrollRectToVisible(new Rectangle(component.getSize()));
            }
            // Only the starting component's own visible flag is returned; the parents' results are
            // ignored. Any exception gives false.
            return pComponent.isVisible();
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Gets an ancestor of the specified class from a component.
     * 
     * @param pType the class to use.
     * @param pComponent the component.
     * @return returns the ancestor that corresponds to the specified class or
     *         <code>null</code> there were no such ancestor.
     */
    public static <T> T getAncestorOfClass(Class<T> pType, Component pComponent) {
        // The search starts at the parent, so pComponent itself never matches. Returns null when
        // there is no such ancestor.
        return pType.cast(SwingUtilities.getAncestorOfClass(pType, pComponent));
    }

    /**
     * While the hint is shown it is the document's real text, so getText() returns the hint and
     * callers must compare against it. Text typed to equal the hint is treated as the hint.
     */
    public static void displayHintIfEmpty(JTextComponent pTextComponent, String pHint) {
        HintIfEmptyListener hintIfEmptyListener = new HintIfEmptyListener(pTextComponent, pHint);
        pTextComponent.addFocusListener(hintIfEmptyListener);
        pTextComponent.getDocument().addDocumentListener(hintIfEmptyListener);

    }

    public static void addSelectionColorFocusListener(final JComponent pComponent) {
        pComponent.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Temporary focus changes keep the focused selection color.
                if (!e.isTemporary()) {
                    setFocusSelectionColor(pComponent, true);
                }
            }

            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    setFocusSelectionColor(pComponent, false);
                }
            }
        });
    }

    /**
     * Sets the selection background of a table or list to a gray color when
     * the component looses focus, and to the look and feel's selection
     * background when the component regains the focus.
     * 
     * @param pComponent the component.
     * @param pFocusGained whether or not the component is gaining or losing
     *            focus.
     */
    private static void setFocusSelectionColor(JComponent pComponent, boolean pFocusGained) {
        // Only JTable and JList are changed; other components are left as they are.
        if (pComponent instanceof JTable) {
            JTable table = (JTable) pComponent;
            if (pFocusGained) {
                table.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
            } else {
                table.setSelectionBackground(Color.LIGHT_GRAY);
            }
        } else if (pComponent instanceof JList) {
            JList list = (JList) pComponent;
            if (pFocusGained) {
                list.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
            } else {
                list.setSelectionBackground(Color.LIGHT_GRAY);
            }
        }
    }

    private static class HintIfEmptyListener extends DocumentAdapter implements FocusListener {
        private final JTextComponent mTextComponent;
        private final String mHint;

        public HintIfEmptyListener(String pHint, JTextComponent pTextComponent) {
            this(pTextComponent, pHint);
        }

        public HintIfEmptyListener(JTextComponent pTextField, String pHint) {
            Validate.notNull(pTextField, "a text field must be specified");
            Validate.notEmpty(pHint, "a hint must be specified");
            mTextComponent = pTextField;
            mHint = pHint;
            // pE is not used, so passing null shows the hint immediately when the component starts
            // empty.
            focusLost(null);
        }

        public void focusGained(FocusEvent pE) {
            // Only text exactly equal to the hint is cleared. Real content is kept on focus gain.
            if (mHint.equals(mTextComponent.getText())) {
                setTextStealthily("");
                mTextComponent.setForeground(UIManager.getColor("TextField.foreground"));
            }
        }

        public void focusLost(FocusEvent pE) {
            if (mTextComponent.getText().isEmpty() || mHint.equals(mTextComponent.getText())) {
                setTextStealthily(mHint);
                mTextComponent.setForeground(Color.LIGHT_GRAY);
            }
        }

        @Override
        protected void editHappened(DocumentEvent pDocumentEvent) {
            // Edits made while the component has focus are left alone. The hint only returns on
            // focus loss.
            if (mTextComponent.hasFocus()) {
                return;
            }
            // A document may not be changed from inside one of its own listener notifications, so
            // the empty check and hint restore run on a later event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String text = mTextComponent.getText();
                    if (text.isEmpty()) {
                        setTextStealthily(text = mHint);
                    }
                    mTextComponent.setForeground(mHint.equals(text) ? Color.LIGHT_GRAY : UIManager.getColor("TextField.foreground"));
                }
            });
        }

        /**
         * Every document listener and undoable-edit listener is detached while the hint is swapped
         * in or out. This keeps editHappened from being re-entered and keeps any undo manager from
         * recording the hint. The document must be an AbstractDocument or the cast fails.
         */
        private void setTextStealthily(String pText) {

            AbstractDocument document = (AbstractDocument) mTextComponent.getDocument();

            DocumentListener[] documentListeners = document.getDocumentListeners();
            for (DocumentListener listener : documentListeners) {
                document.removeDocumentListener(listener);
            }

            UndoableEditListener[] editListeners = document.getUndoableEditListeners();
            for (UndoableEditListener editListener : editListeners) {
                document.removeUndoableEditListener(editListener);
            }

            // The text component's own UI listeners also miss this change while they are detached,
            // which is why the component is repainted below.
            mTextComponent.setText(pText);

            for (UndoableEditListener editListener : editListeners) {
                document.addUndoableEditListener(editListener);
            }

            // Listeners are re-added in the order they were returned, so their relative order is
            // kept.
            for (DocumentListener listener : documentListeners) {
                document.addDocumentListener(listener);
            }

            // The caret goes to the start so the hint, or the cleared text, is never left
            // selected.
            mTextComponent.select(0, 0);
            mTextComponent.repaint();
        }
    }

    /**
     * Makes a component behave in a sane manner to the user when a popup menu
     * is hidden / displayed for it. The problem that this method solves is that
     * the item undermouse is NOT selected / made active when a popup menu
     * right-click is performed.
     * <p>
     * Calling this method also gives focus to the component if
     * <code>pTranferFocus</code> is set to <code>true</code>.
     * </p>
     * 
     * @param pComponent the component to monitor. Must be one of
     * <ul>
     * <li><code>JTable</code></li>
     * <li><code>JTree</code></li>
     * <li><code>JList</code></li>
     * </ul>
     * 
     * @param pTranferFocus <code>true</code> to transfer focus to the
     *            component when the right-click is performed.
     * @pre pComponent instanceof JTable || pComponent instanceof JTree ||
     *      pComponent instanceof JList
     */
    public static void ensureItemUnderPopupTriggerIsSelected(JComponent pComponent, boolean pTranferFocus) {
        // The component must be a JTree, JList or JTable; anything else fails here.
        Validate.isTrue(pComponent instanceof JTree || pComponent instanceof JList || pComponent instanceof JTable,
                "pComponent must be a JTree, JList, or JTable");
        SelectClickedIfPopupTriggerHandler listener = new SelectClickedIfPopupTriggerHandler(pComponent, pTranferFocus);
        pComponent.addMouseListener(listener);
        pComponent.addMouseMotionListener(listener);
        // A popup menu set on the component later also gets the visibility listener.
        pComponent.addPropertyChangeListener("componentPopupMenu", listener);
    }

    /**
     * Selects the item under the pointer before a popup menu shows. Two paths cover this: mouse
     * events that are popup triggers themselves, and a popup menu becoming visible exactly at the
     * last mouse position on screen.
     */
    private static final class SelectClickedIfPopupTriggerHandler extends MouseAdapter implements PropertyChangeListener {

        private final JComponent mComponent;
        private final boolean mTransferFocus;
        /**
         * Updated only by moves and drags. It stays null until the pointer has moved over the
         * component.
         */
        private MouseEvent mLastEvent;

        private SelectClickedIfPopupTriggerHandler(JComponent pComponent, boolean pTransferFocus) {
            mComponent = pComponent;
            mTransferFocus = pTransferFocus;

            JPopupMenu componentPopupMenu = mComponent.getComponentPopupMenu();

            if (componentPopupMenu != null) {
                componentPopupMenu.addPropertyChangeListener("visible", this);
            }
        }

        public void propertyChange(PropertyChangeEvent pEvent) {

            // Events from the component mean its popup menu was replaced, so the visibility
            // listener moves from the old menu to the new one. All other events come from a popup
            // menu's "visible" property.
            if (pEvent.getSource() == mComponent) {
                JPopupMenu oldValue = (JPopupMenu) pEvent.getOldValue();
                if (oldValue != null) {
                    oldValue.removePropertyChangeListener("visible", this);
                }

                JPopupMenu newValue = (JPopupMenu) pEvent.getNewValue();
                if (newValue != null) {
                    newValue.addPropertyChangeListener("visible", this);
                }

            } else if (pEvent.getNewValue() == Boolean.TRUE) {
                // Only the change to visible is acted on; hiding is ignored. The identity check
                // relies on the Boolean.TRUE constant being fired.
                JPopupMenu source = (JPopupMenu) pEvent.getSource();

                // A popup shown anywhere other than the last mouse position leaves the selection
                // unchanged.
                if (mLastEvent != null && mLastEvent.getLocationOnScreen().equals(source.getLocationOnScreen())) {
                    handlePopupTrigger(mLastEvent.getPoint());
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent pEvent) {
            mLastEvent = pEvent;
        }

        @Override
        public void mouseMoved(MouseEvent pEvent) {
            mLastEvent = pEvent;
        }

        @Override
        public void mousePressed(MouseEvent pEvent) {
            // Whether the press or the release is the popup trigger depends on the platform, so
            // both are checked.
            selectClickedIfPopupTrigger(pEvent);
        }

        @Override
        public void mouseReleased(MouseEvent pEvent) {
            selectClickedIfPopupTrigger(pEvent);
        }

        private void selectClickedIfPopupTrigger(MouseEvent pEvent) {
            if (pEvent.isPopupTrigger()) {
                handlePopupTrigger(pEvent.getPoint());
            }
        }

        private void handlePopupTrigger(Point pPoint) {
            if (mTransferFocus && !mComponent.hasFocus()) {
                mComponent.requestFocusInWindow();
            }

            if (mComponent instanceof JList) {
                selectClickedIfNotSelected((JList) mComponent, pPoint);
            } else if (mComponent instanceof JTree) {
                selectClickedIfNotSelected((JTree) mComponent, pPoint);
            } else if (mComponent instanceof JTable) {
                selectClickedIfNotSelected((JTable) mComponent, pPoint);
            }
        }

        private void selectClickedIfNotSelected(JList pList, Point pPoint) {
            // locationToIndex returns the closest cell, so a point below the last row maps to the
            // last index. -1 comes only from an empty list.
            int index = pList.locationToIndex(pPoint);

            if (index != -1) {

                // An item that is already selected keeps the current, possibly multiple, selection
                // so the popup acts on all of it.
                if (pList.isSelectedIndex(index)) {
                    return;
                }

                pList.setSelectedIndex(index);
            }
        }

        private void selectClickedIfNotSelected(JTree pTree, Point pPoint) {
            TreePath path = pTree.getPathForLocation(pPoint.x, pPoint.y);

            // getPathForLocation returns null outside any row, so a click on empty space leaves
            // the selection alone.
            if (path != null) {
                if (pTree.isPathSelected(path)) {
                    return;
                }

                pTree.setSelectionPath(path);
            }
        }

        private void selectClickedIfNotSelected(JTable pTable, Point pPoint) {
            int columnAtPoint = pTable.columnAtPoint(pPoint);
            int rowAtPoint = pTable.rowAtPoint(pPoint);

            // Outside the table the row or column is -1 and isCellSelected is false. Below, only a
            // coordinate of 0 or more is applied.
            if (pTable.isCellSelected(rowAtPoint, columnAtPoint)) {
                return;
            }

            if (columnAtPoint >= 0) {
                pTable.setColumnSelectionInterval(columnAtPoint, columnAtPoint);
            }
            if (rowAtPoint >= 0) {
                pTable.setRowSelectionInterval(rowAtPoint, rowAtPoint);
            }
        }
    }

    public static void fixComponentOrientation(Component pComponent) {
        fixComponentOrientation(pComponent, false);
    }

    /**
     * This method will ensure that <strong>all</strong> components set the
     * correct component orientation as determined by the current locale.
     * 
     * @param pComponent the root component.
     * @param pAllComponents set to <code>true</code> to apply applyComponentOrientation on all components, or false
     *            to only apply setComponentOrientation() on the specific component type.
     */
    public static void fixComponentOrientation(Component pComponent, boolean pAllComponents) {
        // Taken from the default locale, e.g. RIGHT_TO_LEFT for Arabic or Hebrew.
        final ComponentOrientation orientation = ComponentOrientation.getOrientation(Locale.getDefault());
        if (pAllComponents) {
            pComponent.applyComponentOrientation(orientation);
        } else {
            // Without pAllComponents only text components get the orientation, and a root that is
            // not a text component keeps its own.
            if (pComponent instanceof JTextComponent) {
                pComponent.setComponentOrientation(orientation);
            } else if (pComponent instanceof Container) {
                visitChildren((Container) pComponent, new ComponentVisitor() {
                    public void visit(Component pComponent) {
                        if (pComponent instanceof JTextComponent) {
                            pComponent.setComponentOrientation(orientation);
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * A <code>TreeModelListener</code> on a <code>TreeModel</code> is
     * normally removed when the model is changed. This method handles this
     * scenario by remembering the <code>TreeModelListener</code> and always
     * installing the listener in the current tree model instance.
     * 
     * @param pTree the tree to monitor for model changes.
     * @param pTreeModelListener the listener to install.
     * @pre pTree != null
     * @pre pTreeModelListener != null
     */
    public static void addStickyTreeModelListeners(JTree pTree, final TreeModelListener... pTreeModelListener) {
        // A null model is skipped; later model changes are handled by the property listener.
        // Calling this twice with the same listener registers it twice.
        if (pTree.getModel() != null) {
            for (TreeModelListener listener : pTreeModelListener) {
                pTree.getModel().addTreeModelListener(listener);
            }
        }
        pTree.addPropertyChangeListener("model", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pEvent) {
                TreeModel oldModel = (TreeModel) pEvent.getOldValue();
                TreeModel newModel = (TreeModel) pEvent.getNewValue();

                // Listeners move from the old model to the new one, so they never stay on a model
                // the tree no longer shows.
                if (oldModel != null) {
                    for (TreeModelListener listener : pTreeModelListener) {
                        oldModel.removeTreeModelListener(listener);
                    }
                }

                if (newModel != null) {
                    for (TreeModelListener listener : pTreeModelListener) {
                        newModel.addTreeModelListener(listener);
                    }
                }
            }
        });
    }

    /**
     * Makes a color darker.
     * 
     * @param pSourceColor the color to make darker.
     * @param pFactor the factor, where
     *            <code>pSourceColor * 1 == pSourceColor</code>,
     *            <code>pSourceColor * 0 == Color.BLACK</code>
     * @pre pFactor <= 1 && pFactor >= 0
     */
    public static Color getDarkerColor(Color pSourceColor, double pFactor) {
        // Each channel is multiplied and truncated, e.g. (200, 100, 51) at 0.5 gives (100, 50,
        // 25). The result is opaque; alpha is not kept.
        Validate.isTrue(pFactor <= 1 && pFactor >= 0, "pFactor must be in the range 0.0 ->");
        return new Color(
                Math.max((int) (pSourceColor.getRed() * pFactor), 0),
                Math.max((int) (pSourceColor.getGreen() * pFactor), 0),
                Math.max((int) (pSourceColor.getBlue() * pFactor), 0));
    }

    /**
     * Installs a mouse hover listener on the component (and all it's kids) that
     * signals when a that component is entered and left.
     * 
     * @param pComponent the component to add a mouse hover listener to.
     * @param pPropertyName the property name to generate events on
     *            <code>pComponent</code> when mouse enters / leaves.
     * @param pListener the listener to add.
     */
    public static void addMouseHoverListener(final Component pComponent, final String pPropertyName,
            final PropertyChangeListener pListener) {

        // One listener instance is shared by pComponent and all its descendants, and mHover holds
        // the state for the whole subtree. pListener hears only real changes, with Boolean values
        // and pComponent as the source.
        final MouseListener mouseListener = new MouseAdapter() {
            private boolean mHover = false;

            private void setHover(boolean pHover) {
                if (pHover != mHover) {
                    boolean oldHover = mHover;
                    mHover = pHover;
                    pListener.propertyChange(new PropertyChangeEvent(pComponent, pPropertyName,
                            oldHover, pHover));
                }
            }

            @Override
            public void mouseEntered(MouseEvent pEvent) {
                setHover(true);
            }

            @Override
            public void mouseExited(MouseEvent pEvent) {
                // Moving from a parent into a child fires an exit on the parent. The point is
                // converted into pComponent's coordinates, and hover stays true while it is still
                // inside.
                Point point = SwingUtilities.convertPoint(pEvent.getComponent(), pEvent.getPoint(), pComponent);
                setHover(pComponent.contains(point));
            }
        };

        // Keeps the subtree in sync: children added later get the listeners and removed ones lose
        // them.
        ContainerListener containerListener = new ContainerListener() {
            public void componentAdded(ContainerEvent pEvent) {
                addMouseHoverListener(pEvent.getChild(), mouseListener, this);
            }

            public void componentRemoved(ContainerEvent pEvent) {
                removeMouseHoverListener(pEvent.getChild(), mouseListener, this);
            }
        };

        addMouseHoverListener(pComponent, mouseListener, containerListener);
    }

    private static void addMouseHoverListener(Component pComponent, MouseListener pMouseListener, ContainerListener pContainerListener) {
        // The container listener ends up on every Container in the subtree, so nested additions
        // are tracked too.
        pComponent.addMouseListener(pMouseListener);
        if (pComponent instanceof Container) {
            Container container = (Container) pComponent;
            for (Component component : container.getComponents()) {
                addMouseHoverListener(component, pMouseListener, pContainerListener);
            }
            container.addContainerListener(pContainerListener);
        }
    }

    private static void removeMouseHoverListener(Component pComponent, MouseListener pMouseListener, ContainerListener pContainerListener) {
        pComponent.removeMouseListener(pMouseListener);
        if (pComponent instanceof Container) {
            Container container = (Container) pComponent;
            for (Component component : container.getComponents()) {
                removeMouseHoverListener(component, pMouseListener, pContainerListener);
            }
            container.removeContainerListener(pContainerListener);
        }
    }

    public static void animateBackground(final JComponent pComponent, Color pStartColor, Color pEndColor, int pDuration) {

        Validate.notNull(pComponent, "Component may not be null");
        Validate.notNull(pStartColor, "Start color may not be null");
        Validate.notNull(pEndColor, "End color may not be null");
        // pDuration is in milliseconds, as the timing framework's Animator takes it.
        Validate.isTrue(pDuration > 0, "Duration is not positive: ", pDuration);

        // Original opaque flags of the component and its descendants, restored in end().
        final Map<JComponent, Boolean> opaqueMap = new HashMap<JComponent, Boolean>();
        // Captured at call time and set again after the animation, so pEndColor is not left on the
        // component.
        final Color background = pComponent.getBackground();

        Animator animator = new Animator(pDuration,
                new PropertySetter(pComponent, "background", pStartColor, pEndColor) {

            @Override
            public void begin() {
                opaqueMap.put(pComponent, pComponent.isOpaque());
                // The component is made opaque so its background is painted, and its descendants
                // non-opaque so that background shows through them.
                pComponent.setOpaque(true);
                visitChildren(pComponent, new ComponentVisitor() {
                    public void visit(Component pComponent) {
                        if (pComponent instanceof JComponent) {
                            JComponent component = (JComponent) pComponent;
                            opaqueMap.put(component, pComponent.isOpaque());
                            component.setOpaque(false);
                        }
                    }
                }, false);
                super.begin();
            }

            @Override
            public void end() {
                super.end();
                visitChildren(pComponent, new ComponentVisitor() {
                    public void visit(Component pComponent) {
                        if (pComponent instanceof JComponent) {
                            JComponent component = (JComponent) pComponent;
                            Boolean opaque = opaqueMap.get(component);
                            // Components added during the animation are not in the map and keep
                            // their flag.
                            if (opaque != null) {
                                component.setOpaque(opaque);
                            }
                        }
                    }
                }, false);
                Boolean opaque = opaqueMap.get(pComponent);
                if (opaque != null) {
                    pComponent.setOpaque(opaque);
                }
                pComponent.setBackground(background);
            }

        });
        animator.start();
    }

    public static Color determinePlatformSpecificBorderColor() {
        switch (Platform.get()) {
            case Mac:
                return Color.decode("#EEEEEE");
            default:
                // May be null when the look and feel defines no "Table.gridColor".
                return UIManager.getColor("Table.gridColor");
        }
    }

    public static Color grayify(Color pColor) {
        float[] hsb = Color.RGBtoHSB(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), null);

        // Light colors are darkened and dark colors are brightened.
        float darkeningFactor = 0.14f;
        float brighteningFactor = 0.5f;

        // Brightness above 0.5 is scaled by 0.86, e.g. 0.8 becomes 0.688. At 0.5 and below it
        // moves halfway to 1, e.g. 0.2 becomes 0.6 and 0.5 becomes 0.75. Hue and saturation are
        // kept, alpha is dropped.
        if (hsb[2] > 0.5) {
            return Color.getHSBColor(hsb[0], hsb[1], hsb[2] * (1.0f - darkeningFactor));
        } else {
            return Color.getHSBColor(hsb[0], hsb[1], 1.0f - ((1.0f - hsb[2]) * brighteningFactor));
        }
    }

    /**
     * Converts a color to its HEX representation, e.g. <code>#000000</code> for
     * black.
     * 
     * @param pColor the color to convert.
     * @return returns the converted color.
     */
    public static String toHex(Color pColor) {
        // Values below 16 get a leading zero so every channel has two digits. Digits are lower
        // case and alpha is left out, e.g. (255, 8, 0) gives "#ff0800".
        return "#" +
                (pColor.getRed() < 16 ? "0" : "") + Integer.toHexString(pColor.getRed()) +
                (pColor.getGreen() < 16 ? "0" : "") + Integer.toHexString(pColor.getGreen()) +
                (pColor.getBlue() < 16 ? "0" : "") + Integer.toHexString(pColor.getBlue());
    }

    /**
     * Calculate a "pathname" for the specified component, which is a concatenation of
     * component.getName() up the containment tree. Components without an explicitly set 
     * name will be given a name made of their simple class name and their z-order in
     * their parent container. Anonymous components will be given a pathname component
     * of the form: <code>AnonymousBar42</code>, where Bar is the simple class name of
     * the component's superclass.
     * 
     * @param pComponent the component under consideration.
     * 
     * @return a pathname, or <code>null</code> if it cannot be calculated. 
     */
    public static String getComponentPathname(Component pComponent) {
        String name = pComponent.getName();

        // If the given component itself is unnamed, it has no pathname.
        if (name == null) {
            return null;
        }

        StringBuilder path = new StringBuilder(name);
        // The path starts with the component's own name and appends each parent outward. It stops
        // after a Window or Applet, or at the topmost parent. E.g. "ok/JPanel2/main" for a button
        // "ok" in an unnamed JPanel at z-order 2 whose parent is a Window named "main".
        while (pComponent.getParent() != null && !(pComponent instanceof Window)
                && !(pComponent instanceof Applet)) {
            pComponent = pComponent.getParent();
            name = pComponent.getName();
            if (name == null) {
                // An unnamed parent with no parent of its own cannot be numbered, so the whole
                // path is null.
                int order = pComponent.getParent() == null ? -1 : pComponent.getParent().getComponentZOrder(pComponent);
                if (order < 0) {
                    System.err.println("Couldn't compute pathname for " + pComponent);
                    return null;
                }

                Class cls = pComponent.getClass();
                name = cls.getSimpleName();
                // Anonymous classes are named after their superclass.
                if (name.length() == 0) {
                    // E.g. an anonymous JPanel subclass at z-order 3 becomes "AnonymousJPanel3".
                    name = "Anonymous" + cls.getSuperclass().getSimpleName();
                }
                name = name + order;
            }
            path.append("/").append(name);
        }
        return path.toString();
    }

    /**
     * Computes the coordinates of a popup menu based on the location and dimensions
     * of an invoker component. The popup menu will be placed at bottom left of the 
     * component.
     * 
     * @param pInvoker the component invoking the popup
     * @param pPopup the popup menu to display.
     * 
     * @return the coordinates for the popup menu.
     * 
     * @pre pInvoker != null
     * @pre pPopup != null
     */
    public static Point getPopupLocation(final Component pInvoker, final JPopupMenu pPopup) {

        // Starts just below the invoker, in invoker coordinates.
        Point location = new Point(0, pInvoker.getHeight());
        Point invokerLocationOnScreen = pInvoker.getLocationOnScreen();
        // pInvoker must be showing inside a Window; both the screen location and the ancestor
        // lookup need that.
        Rectangle windowBounds = SwingHelper.getAncestorOfClass(Window.class, pInvoker).getBounds();
        Dimension popupSize = pPopup.getPreferredSize();

        // Only shifted left or up, so the popup's right and bottom edges stay inside the window.
        // E.g. a window from x 0 to 800, the invoker at screen x 700 and a popup width of 150 give
        // x = -50.
        location.x =
                Math.min(
                        location.x, (windowBounds.x + windowBounds.width) - (invokerLocationOnScreen.x + popupSize.width));
        location.y =
                Math.min(
                        location.y, (windowBounds.y + windowBounds.height) - (invokerLocationOnScreen.y + popupSize.height));
        return location;
    }

    /**
     * Convert an Icon to a BufferedImage. 
     * 
     * @param pIcon The icon to render 
     * 
     * @return an image rendered in an offscreen Graphics2D object, or null if the incoming 
     * icon is null.
     * @pre pIcon.getIconHeight() >= 0
     * @pre pIcon.getIconWidth() >= 0 
     */
    public static BufferedImage toBufferedImage(Icon pIcon ) {
        
        if(pIcon == null) {
            return null;
        }
        
        // Attempt to return the underlying BufferedImage if there is one.
        if(pIcon instanceof ImageIcon) {
            ImageIcon imageIcon = (ImageIcon) pIcon;
            Image image = imageIcon.getImage();
            if(image == null) {
                return null;
            }
            if(image instanceof BufferedImage) {
                return (BufferedImage) image;
            }
        }
        
        final int w = pIcon.getIconWidth();
        final int h = pIcon.getIconHeight();
        
        // Other icons are painted, with no component given, into a new transparent ARGB image of
        // the icon's size.
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = bufferedImage.createGraphics();
        try {
            pIcon.paintIcon( null, graphics, 0, 0 );
        } finally {
            graphics.dispose();
        }
        
        return bufferedImage;
    }

}
