/*
 * Paints a text string as a Swing icon, word-wrapping it to the width of the component being
 * painted and centring the block of lines vertically on the icon's height. paintIcon gets the
 * lines from wrappedStrings, which repeatedly asks findNextUnOverflownString for the longest
 * prefix ending at a space or newline that fits, then draws the lines one line height apart. The
 * icon's reported size comes only from the constructor values.
 */
package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.LineMetrics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

/**
 * Icon to render a text string.
 */
public class TextIcon implements Icon {

    private String mText;
    private int mWidth;
    private int mHeight;

    /**
     * @param pText the text to render.
     * @param pWidth the desired icon width.
     * @param pHeight the desired icon height.
     */
    public TextIcon(String pText, int pWidth, int pHeight) {
        // Null text becomes empty, so the painting methods need no null check.
        mText = pText != null ? pText : "";
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * {@inheritDoc}
     */
    public void paintIcon(Component pComponent,
                          Graphics pGraphics,
                          int pX,
                          int pY) {

        Font font = pComponent.getFont();
        pGraphics.setFont(font);
        pGraphics.setColor(Color.BLACK);


        FontMetrics metrics = pGraphics.getFontMetrics();
        int componentWidth = pComponent.getWidth();
        // Left inset in pixels; it is taken off the wrapping width and added to the x position, so
        // wrapped lines stay within the component's width.
        int startingSpace = 5;
        List<String> wrappedStrings = wrappedStrings(mText,
                                                     metrics,
                                                     componentWidth - startingSpace);
        int lineHeight = getLineHeight(metrics, pGraphics);
        // Offsets count from the vertical centre: 3 lines give start index -1 and baselines at
        // centre minus one line, centre and centre plus one; 4 lines give -2, so the block sits
        // slightly above centre.
        int startIndex = indexOfFirstLine(wrappedStrings.size());

        for (String string : wrappedStrings) {
            // pY plus half the icon height is the baseline of the middle line, not the top of the
            // text.
            int y = pY + mHeight / 2 + lineHeight * startIndex;
            startIndex++;
            pGraphics.drawString(string,
                                 pX + startingSpace,
                                 y);
        }
    }

    private List<String> wrappedStrings(String pOriginalString,
                                        FontMetrics pFontMetrics,
                                        int pAllowedWidth) {

        List<String> result = new ArrayList<String>();

        String currentString = pOriginalString;
        boolean hasMoreItems = true;

        while (hasMoreItems) {
            if (!overflown(currentString,
                           pFontMetrics,
                           pAllowedWidth)) {
                result.add(currentString.trim());
                hasMoreItems = false;
            } else {
                String nextUnOverflownString =
                        findNextUnOverflownString(currentString,
                                                  pFontMetrics,
                                                  pAllowedWidth);
                // The remainder keeps its leading space until it is trimmed when added as a line.
                currentString = currentString.substring(nextUnOverflownString.length());
                result.add(nextUnOverflownString.trim());
                // Wrapping stops once only whitespace remains, so trailing spaces add no empty
                // line.
                hasMoreItems = StringUtils.isNotBlank(currentString);
            }
        }

        return result;

    }

    private int getLineHeight(FontMetrics pFontMetrics, Graphics pGraphics) {
        // Height is measured for the whole text, not for each line, and rounded up so lines do not
        // overlap.
        LineMetrics lineMetrics = pFontMetrics.getLineMetrics(mText, pGraphics);
        return (int) Math.ceil(lineMetrics.getHeight());
    }

    private int indexOfFirstLine(int pHowManyLines) {
        return (pHowManyLines / 2) * -1;
    }

    private boolean overflown(String pString,
                              FontMetrics pFontMetrics,
                              int pAllowedWidth) {

        int stringWidth = pFontMetrics.stringWidth(pString);
        return stringWidth > pAllowedWidth;
    }

    private String findNextUnOverflownString(String pString,
                                             FontMetrics pFontMetrics,
                                             int pAllowedWidth) {

        List<Integer> wordBoundaryIndices = wordBoundaryIndices(pString);
        // when only the last word overflows, it goes to the next line
        int index = wordBoundaryIndices.isEmpty() ? pString.length()
                : wordBoundaryIndices.get(wordBoundaryIndices.size() - 1);

        // Example: for "aa bb cc" the boundaries are 2 and 5; if "aa bb" fits but the whole string
        // does not, no prefix overflows, the default 5 is kept and the line is "aa bb".
        for (int i = 0; i < wordBoundaryIndices.size(); i++) {
            Integer boundary = wordBoundaryIndices.get(i);
            int currentWidth =
                    pFontMetrics.charsWidth(pString.toCharArray(),
                                            0,
                                            boundary);
            if (currentWidth > pAllowedWidth) {
                // a first word wider than the icon stands on its own line
                index = i > 0 ? wordBoundaryIndices.get(i - 1) : boundary;
                break;
            }
        }

        return pString.substring(0, index);
    }

    private List<Integer> wordBoundaryIndices(String pText) {

        if (StringUtils.isEmpty(pText)) {
            return Collections.emptyList();
        }

        List<Integer> indices = new ArrayList<Integer>();

        // a space at the start of a line is no place to break it
        for (int i = 1; i < pText.length(); i++) {
            // A newline is only a place where a line may break, not a forced break.
            if (pText.charAt(i) == ' ' || pText.charAt(i) == '\n') {
                indices.add(i);
            }
        }

        return indices;

    }

    /**
     * {@inheritDoc}
     */
    public int getIconWidth() {
        // Painting wraps to the component's width, not to this value.
        return mWidth;
    }

    /**
     * {@inheritDoc}
     */
    public int getIconHeight() {
        return mHeight;
    }
}
