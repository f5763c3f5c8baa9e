package com.drasatia.swing.panel;

import com.jgoodies.forms.factories.Borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.commons.lang.Validate;

public class DraggableSplitPaneUI extends BasicSplitPaneUI {
	// ============================================================================================
	// Constants

	/** Icon used to indicate that the divider is draggable. */
	public static final Icon DRAGGABLE_HORIZONTAL_ICON = new ImageIcon(
		DraggableSplitPaneUI.class.getResource("draggable-horizontal.png"));

	// ============================================================================================
	// Fields

	/** The color for the left border of the divider. */
	private final Color mLeftBorderColor;

	/** The color for the right border of the divider. */
	private final Color mRightBorderColor;

	// ============================================================================================
	// Constructors

	/**
	 * Create an instance of this class.
	 *
	 * @param pLeftBorderColor Color to be used for the left border of the divider.
	 * @param pRightBorderColor Color to be used for the right border of the divider.
	 */
	public DraggableSplitPaneUI(final Color pLeftBorderColor, final Color pRightBorderColor) {
		Validate.notNull(pLeftBorderColor, "LeftBorderColor may not be null");
		Validate.notNull(pRightBorderColor, "RightBorderColor may not be null");

		mLeftBorderColor = pLeftBorderColor;
		mRightBorderColor = pRightBorderColor;
	}

	// ============================================================================================
	// Superclass Overrides

	@Override
	protected void installDefaults() {
		super.installDefaults();

		splitPane.setBorder(Borders.EMPTY_BORDER);
		divider.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(0, 1, 0, 0, mLeftBorderColor),
			BorderFactory.createMatteBorder(0, 0, 0, 1, mRightBorderColor)));
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new Divider(this);
	}

	// ============================================================================================
	// Inner Classes

	public static class Divider extends BasicSplitPaneDivider {
		public Divider(final DraggableSplitPaneUI pSplitPaneUI) {
			super(pSplitPaneUI);
		}

		/**
		 * Paint the draggable icon in the center of the divider.
		 */
		@Override
		public void paint(final Graphics pGraphics) {
			super.paint(pGraphics);

			paintIconCenter(this, pGraphics, DRAGGABLE_HORIZONTAL_ICON);
		}

		/**
		 * Paint the given icon centered in the given component on the given graphics context.
		 *
		 * @param pComponent The component in which to center the icon.
		 * @param pGraphics The graphics context in which to paint the icon.
		 * @param pIcon The icon to paint.
		 */
		public static void paintIconCenter(final Component pComponent, final Graphics pGraphics,
			final Icon pIcon) {
			final int x = (pComponent.getWidth() - pIcon.getIconWidth()) / 2;
			final int y = (pComponent.getHeight() - pIcon.getIconHeight()) / 2;
			pIcon.paintIcon(pComponent, pGraphics, x, y);
		}
	}
}
