/*
 * Renders list and table cells whose string value marks spans with a given element, such as
 * <b>...</b>. The markup is removed from the displayed text and each enclosed span is highlighted
 * instead, while the tooltip shows the raw value. Both renderer entry points let the inherited
 * renderer prepare the cell with a null value; setupHighlight then sets the stripped text and adds
 * one highlight per match.
 */
package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

/**
 * Cell renderer that highlights the text enclosed in a given markup element
 * and strips the markup.
 */
public class MarkupHighlightingCellRenderer extends HighlightingCellRenderer {
	private final Pattern mPattern;
	private final int mElementStart;
	private final int mElementEnd;

	public MarkupHighlightingCellRenderer(Color pHighlightColor, int pRows,
			String pElement) {
		super(pHighlightColor, pRows);
		// Enclosed text may not contain '<', so an element wrapping other markup is not matched as
		// a whole and stays in the text as written.
		mPattern = Pattern.compile("<" + pElement + ">([^<]*)</" + pElement
				+ ">");
		mElementStart = pElement.length() + 2; // <element> = element.length +
												// 2
		mElementEnd = pElement.length() + 3; // </element> = element.length + 3
	}

	@Override
	public Component getListCellRendererComponent(JList pList, Object pValue,
			int pIndex, boolean pSelected, boolean pFocused) {
		// Null is passed instead of the value; the displayed text is set afterwards by
		// setupHighlight.
		super.getListCellRendererComponent(pList, null, pIndex, pSelected,
				pFocused);
		setupHighlight(pValue, pSelected);
		setToolTipText((String) pValue);
		return this;
	}

	@Override
	public Component getTableCellRendererComponent(JTable pTable,
			Object pValue, boolean pSelected, boolean pFocused, int pRow,
			int pColumn) {
		super.getTableCellRendererComponent(pTable, null, pSelected, pFocused,
				pRow, pColumn);
		setupHighlight(pValue, pSelected);
		setToolTipText((String) pValue);
		return this;
	}

	private void setupHighlight(Object pValue, boolean pSelected) {
		if (pValue == null) {
			return;
		}
		String value = (String) pValue;
		StringBuilder text = new StringBuilder();
		List<PositionPair> positions = new ArrayList<PositionPair>();
		Matcher matcher = mPattern.matcher(value);

		int lastPos = 0;
		try {
			while (matcher.find()) {
				int beginHighlight = matcher.start(1);
				int endHighlight = matcher.end(1);
				int startMarkup = matcher.start(0);
				text.append(value.substring(lastPos, startMarkup));
				text.append(value.substring(beginHighlight, endHighlight));
				// positions move back by the length of the markup removed
				// so far
				int startPos = startMarkup
						- (mElementStart + mElementEnd) * positions.size();
				// Example with element b (start tag 3 characters, end tag 4): in "x<b>ab</b>y" the
				// match starts at 1 and the content ends at 6, giving highlight 1 to 3 in "xaby",
				// which covers "ab". Each earlier match shifts later positions back by 7.
				int endPos = endHighlight
						- (mElementStart + mElementEnd) * positions.size()
						- mElementStart;
				positions.add(new PositionPair(startPos, endPos));
				lastPos = matcher.end(0);
			}
			text.append(value.substring(lastPos));
			// The stripped text must be set before highlights are added, because their offsets
			// refer to it rather than to the raw value.
			setText(text.toString());

			Highlighter.HighlightPainter painter = pSelected ? getSelectedHighlightPainter()
					: getHighlightPainter();
			// With a null painter the markup is still stripped, but no span is highlighted.
			if (painter != null) {
				for (PositionPair position : positions) {
					getHighlighter().addHighlight(position.mStart,
							position.mEnd, painter);
				}
			}
		} catch (BadLocationException e) {
			// this shouldn't happen, throw a runtime exception so it can be
			// discovered
			throw new RuntimeException(e);
		}

	}

	static class PositionPair {
		final int mStart;
		final int mEnd;

		PositionPair(int pStart, int pEnd) {
			mStart = pStart;
			mEnd = pEnd;
		}
	}
}
