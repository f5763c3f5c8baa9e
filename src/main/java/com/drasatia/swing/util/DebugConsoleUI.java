/*
 * Builds a modeless dialog that mirrors System.out into a read-only text area while still passing
 * output to the previous standard stream. The init steps depend on each other: initComponents
 * creates the text area, buttons and tee stream and redirects System.out, and initLayout creates
 * and packs the dialog that initListeners, initState, setVisible and the Hide button act on.
 */
package com.drasatia.swing.util;

import com.drasatia.swing.ComponentFactory;
import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class DebugConsoleUI implements ClipboardOwner, UIInitSequence {

    private JDialog mConsoleDialog;
    private JPanel mRootPanel;
    private JTextArea mTextConsole;
    private JButton mCloseButton;
    private JButton mClearButton;
    private JButton mPrintPropertiesButton;
    private JButton mCopyButton;
    private PrintStream mPrintStream;
    private Window mWindow;
    private PrintStream mOriginalStream;

    /**
     * initComponents wraps mOriginalStream and then replaces System.out, so the previous stream
     * must be captured before initialization.
     */
    public DebugConsoleUI(final Window pWindow) {
        mOriginalStream = System.out;
        mWindow = pWindow;

        SwingHelper.initialize(this);
    }

    @Override
    public void initModels() {
        ;
    }

    @Override
    public void initCommands() {
        ;
    }

    @Override
    public void initComponents() {
        mRootPanel = new JPanel();

        mTextConsole = ComponentFactory.getInstance().createTextArea("");

        // Everything written to System.out goes to both the console and the original stream
        final TextAreaOutputStream textAreaOutputStream = new TextAreaOutputStream(mTextConsole);
        mPrintStream = new PrintStream(new DoubleTargetOutputStream(textAreaOutputStream ,mOriginalStream));
        // Only output printed after this call shows in the console; earlier output went only to
        // the original stream.
        System.setOut(mPrintStream);

        mCopyButton = new JButton("Copy to clipboard");
        mCopyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the console text to the system clipboard
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(mTextConsole.getText()), null);
            }
        });

        mPrintPropertiesButton = new JButton("Print system properties");
        mPrintPropertiesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Goes through mPrintStream, so the listing reaches both the console and the
                // original stream.
                printProperties(mPrintStream);
            }
        });

        mClearButton = new JButton("Clear");
        mClearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the console
                mTextConsole.setText("");
            }
        });

        // Hide only hides the dialog; the collected text and the System.out redirection stay in
        // place.
        mCloseButton = new JButton("Hide");
        mCloseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mConsoleDialog.setVisible(false);
            }
        });
    }

    @Override
    public void initListeners() {
        // Escape hides the dialog; WHEN_IN_FOCUSED_WINDOW lets the key work while any component in
        // the dialog has focus. mConsoleDialog is read only when the key is pressed, after
        // initLayout has set it.
        SwingHelper.bindAction(
                new AbstractAction() {
                    @Override
                    public void actionPerformed(final ActionEvent pEvent) {
                        mConsoleDialog.setVisible(false);
                    }
                },
                mRootPanel,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                new int[] { JComponent.WHEN_IN_FOCUSED_WINDOW });
    }

    @Override
    public void initLayout() {
        mRootPanel.setLayout(new BorderLayout());
        mRootPanel.setBorder(Borders.DIALOG_BORDER);

        // Modeless so the owner window stays usable; initState, setVisible and getDialog need this
        // instance.
        mConsoleDialog = new JDialog(mWindow, Dialog.ModalityType.MODELESS);
        mConsoleDialog.setName("com.drasatia.swing.util.ConsoleDialog");
        mConsoleDialog.setTitle("Java Debug Console");

        // Setting up the text console
        mTextConsole.setEditable(false);
        final JScrollPane scrollPane = new JScrollPane(
                mTextConsole,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Pack sizes the dialog around this 500 by 300 pixel area; scroll bars appear only when
        // the text exceeds it.
        scrollPane.setPreferredSize(new Dimension(500, 300));
        mRootPanel.add(scrollPane, BorderLayout.CENTER);

        final ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.setDefaultButtonBarGapBorder();
        // Glue takes the spare width, pushing the four buttons to the right edge.
        builder.addGlue();
        builder.addFixed(mCopyButton);
        builder.addRelatedGap();
        builder.addFixed(mPrintPropertiesButton);
        builder.addRelatedGap();
        builder.addFixed(mClearButton);
        builder.addRelatedGap();
        builder.addFixed(mCloseButton);

        mRootPanel.add(builder.getPanel(), BorderLayout.SOUTH);

        mConsoleDialog.setContentPane(mRootPanel);
        mConsoleDialog.pack();
    }

    @Override
    public void initState() {
        // Closing only hides the dialog, so it and its text can be shown again with
        // setVisible(true).
        mConsoleDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    @Override
    public JComponent getRootComponent() {
        return mRootPanel;
    }

    /** {@inheritDoc} */
    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
        ;
    }

    /**
     * Requires initLayout to have run first.
     */
    public void setVisible(final boolean pShowConsole) {
        mConsoleDialog.setVisible(pShowConsole);
    }

    private void printProperties(final PrintStream pStream) {
        pStream.println("--- Listing system properties ---");

        final Properties props = System.getProperties();
        // Keys are copied and sorted so the listing is alphabetical; null keys are skipped.
        final List<String> sortedKeys = new ArrayList(System.getProperties().keySet());
        Collections.sort(sortedKeys);
        for (final String key : sortedKeys) {
            if (key != null) {
                pStream.println(key + "=" + props.get(key));
            }
        }
        pStream.println("--- End listing system properties ---");
    }

    /**
     * Only write(int) is overridden, so array writes reach it byte by byte through OutputStream's
     * default loop.
     */
    public class TextAreaOutputStream extends OutputStream {

        private JTextArea mTextArea;

        // Decodes with the charset that a PrintStream encodes with by default,
        // keeping the first bytes of a character until its last one is written
        private final CharsetDecoder mDecoder = Charset.defaultCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        private final ByteBuffer mBytes = ByteBuffer.allocate(16);
        private final CharBuffer mChars = CharBuffer.allocate(16);

        public TextAreaOutputStream(final JTextArea pTextArea) {
            mTextArea = pTextArea;
        }

        /**
         * The byte is added, flip switches to reading, decode with endOfInput false consumes only
         * whole characters, and compact moves leftover bytes to the front for the next call. With
         * a UTF-8 default charset, é arrives as two bytes: the first call appends an empty string,
         * the second appends é.
         */
        @Override
        public void write(int b) throws IOException {
            mBytes.put((byte) b);
            mBytes.flip();
            mDecoder.decode(mBytes, mChars, false);
            mBytes.compact();
            mChars.flip();
            mTextArea.append(mChars.toString());
            mChars.clear();
        }
    }

    /**
     * Returns the stream installed as System.out; null until initComponents has run.
     */
    public PrintStream getPrintStream() {
        return mPrintStream;
    }

    public JDialog getDialog() {
        return mConsoleDialog;
    }

}
