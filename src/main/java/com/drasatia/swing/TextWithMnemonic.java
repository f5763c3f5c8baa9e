package com.drasatia.swing;

import java.awt.event.KeyEvent;

import org.apache.commons.lang.Validate;

/**
 * A text in which the character after a single {@code &} is the mnemonic, such as "&amp;Label"
 * for "Label" with the mnemonic {@code L}. A doubled {@code &&} stands for a plain {@code &}.
 */
public class TextWithMnemonic {

    private final String mTextWithoutMnemonic;

    private final Integer mMnemonic;

    private final int mMnemonicIndex;

    /**
     * Parses a text with an optional mnemonic marker.
     *
     * @param pTextWithMnemonic the text, where {@code &} precedes the mnemonic and {@code &&}
     *            stands for {@code &}.
     */
    public TextWithMnemonic(String pTextWithMnemonic) {
        Validate.notNull(pTextWithMnemonic, "Text may not be null");
        StringBuilder text = new StringBuilder(pTextWithMnemonic.length());
        Integer mnemonic = null;
        int mnemonicIndex = -1;
        for (int i = 0; i < pTextWithMnemonic.length(); i++) {
            char c = pTextWithMnemonic.charAt(i);
            if (c == '&' && i + 1 < pTextWithMnemonic.length()) {
                char next = pTextWithMnemonic.charAt(++i);
                if (next != '&' && mnemonic == null) {
                    mnemonic = Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(next));
                    mnemonicIndex = text.length();
                }
                text.append(next);
            } else {
                text.append(c);
            }
        }
        mTextWithoutMnemonic = text.toString();
        mMnemonic = mnemonic;
        mMnemonicIndex = mnemonicIndex;
    }

    /**
     * @return the text as displayed, without the mnemonic marker.
     */
    public String getTextWithoutMnemonic() {
        return mTextWithoutMnemonic;
    }

    /**
     * @return the key code of the mnemonic, or <code>null</code> if the text has none.
     */
    public Integer getMnemonic() {
        return mMnemonic;
    }

    /**
     * @return the index of the mnemonic in {@link #getTextWithoutMnemonic()}, or -1 if none.
     */
    public int getMnemonicIndex() {
        return mMnemonicIndex;
    }
}
