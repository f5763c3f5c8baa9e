/*
 * Swing tabbed-pane look that supports only TOP or BOTTOM tab placement, with flat tabs, no
 * padding and no focus ring. installDefaults clears the tab-area and content insets and picks tab
 * padding from the placement. paintTabArea draws a separator line between the tab row and the
 * content before the base class paints the tabs. Each tab is then filled in the active or inactive
 * colour and given a right edge. Only unselected tabs also get a line on their content side, so
 * the selected tab appears to open into the content.
 */
package com.drasatia.swing.panel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Objects;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A tabbed pane UI that shows the tabs in a compact manner.
 */
public class PlainTabbedPaneUI extends BasicTabbedPaneUI {
	// ============================================================================================
	// Fields

	private final Color mActiveBackground, mInactiveBackground, mBorderColor;

	// ============================================================================================
	// Constructors

	public PlainTabbedPaneUI(final Color pActiveBackground, final Color pInactiveBackground,
		final Color pBorderColor) {
		mActiveBackground = Objects.requireNonNull(pActiveBackground, "Active background is null");
		mInactiveBackground = Objects.requireNonNull(pInactiveBackground,
			"Inactive background is null");
		mBorderColor = Objects.requireNonNull(pBorderColor, "Border color is null");
	}

	// ============================================================================================
	// BasicTabbedPaneUI Overrides

	@Override
	protected void installDefaults() {
		super.installDefaults();
		// Insets are chosen from the placement at the moment of install; any placement other than
		// TOP or BOTTOM throws.
		final int tabPlacement = tabPane.getTabPlacement();

		// the following constants depend on the placement of the tabs
		tabAreaInsets = new Insets(0, 0, 0, 0);
		contentBorderInsets = new Insets(0, 0, 0, 0);
		switch (tabPlacement) {
			case SwingConstants.TOP:
				// The 6-pixel padding sits on the side facing the content, which is the bottom
				// edge for TOP placement and the top edge for BOTTOM placement.
				tabInsets = new Insets(1, 4, 6, 6);
				selectedTabPadInsets = new Insets(1, 0, 6, 0);
				break;
			case SwingConstants.BOTTOM:
				tabInsets = new Insets(6, 4, 1, 6);
				selectedTabPadInsets = new Insets(6, 0, 1, 0);
				break;
			default:
				throw new IllegalArgumentException("Unsupported tab placement: " + tabPlacement);
		}
		// With no overlay, wrapped rows of tabs are laid out without overlapping each other.
		tabRunOverlay = 0;
	}

	@Override
	protected void paintTabArea(final Graphics pGraphics, final int pTabPlacement,
		final int pSelectedIndex) {
		final Graphics2D g = (Graphics2D)pGraphics;
		final int y;
		switch (pTabPlacement) {
			case SwingConstants.TOP:
				// maxTabHeight is filled in by the base class layout. The separator is drawn at
				// the tab/content boundary and before the tabs, so the tabs paint over it.
				y = maxTabHeight;
				break;
			case SwingConstants.BOTTOM:
				y = tabPane.getHeight() - maxTabHeight;
				break;
			default:
				throw new IllegalArgumentException("Unsupported tab placement: " + pTabPlacement);
		}

		g.setColor(mBorderColor);
		// The line stops at width - 1 because that is the last pixel column inside the pane.
		g.drawLine(0, y, tabPane.getWidth() - 1, y);
		super.paintTabArea(pGraphics, pTabPlacement, pSelectedIndex);
	}

	@Override
	protected void paintTabBackground(final Graphics pGraphics, final int pTabPlacement,
		final int pTabIndex, final int pX, final int pY, final int pW, final int pH,
		final boolean pSelected) {
		final Graphics2D g = (Graphics2D)pGraphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(pSelected ? mActiveBackground : mInactiveBackground);
		// Filling starts one pixel in, which leaves the left and top edges unpainted. For example,
		// with pX=10 and pW=50 the fill covers columns 11 to 59, and the border line goes at
		// column 60.
		g.fillRect(pX + 1, pY + 1, pW - 1, pH - 1);
	}

	@Override
	protected void paintTabBorder(final Graphics pGraphics, final int pTabPlacement,
		final int pTabIndex, final int pX, final int pY, final int pW, final int pH,
		final boolean pSelected) {
		pGraphics.setColor(mBorderColor);
		// Adjacent tabs are separated only by this right-edge line.
		pGraphics.drawLine(pX + pW, pY, pX + pW, pY + pH - 1);

		if (!pSelected) {
			switch (pTabPlacement) {
				case SwingConstants.BOTTOM:
					// For BOTTOM placement the content lies above the tab, so the closing line
					// goes along the tab's top edge.
					pGraphics.drawLine(pX, pY, pX + pW, pY);
					break;
				case SwingConstants.TOP:
					pGraphics.drawLine(pX, pY + pH - 1, pX + pW, pY + pH - 1);
					break;
				default:
					throw new IllegalArgumentException("Unsupported tab placement: " + pTabPlacement);
			}
		}
	}

	@Override
	protected void paintFocusIndicator(final Graphics pGraphics, final int pTabPlacement,
		final Rectangle[] pRectangles, final int pTabIndex, final Rectangle pIconRect,
		final Rectangle pTextRect, final boolean pSelected) {
		// do not paint the focus indicator
	}
}
