/*
 * Fills a non-opaque panel with a two-colour linear gradient whose axis comes from a horizontal
 * and a vertical direction. The constructor checks and stores the colours and directions once. On
 * each paint the gradient end points are rebuilt from the panel's current width and height, the
 * whole area is filled, and then JPanel's own painting runs on top.
 */
package com.drasatia.swing.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import org.apache.commons.lang.Validate;

public final class GradientPanel extends JPanel {
	// ============================================================================================
	// Enums

	public enum HorizontalDirection {
		NONE,
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT
	}

	public enum VerticalDirection {
		NONE,
		TOP_TO_BOTTOM,
		BOTTOM_TO_TOP
	}

	// ============================================================================================
	// Fields

	private final HorizontalDirection mHorizontalDirection;
	private final VerticalDirection mVerticalDirection;
	private final Color mColor1;
	private final Color mColor2;

	// ============================================================================================
	// Constructors

	public GradientPanel(final Color pColor1, final Color pColor2,
		final HorizontalDirection pHorizontalDirection,
		final VerticalDirection pVerticalDirection) {
		Validate.notNull(pColor1, "Color1 may not be null");
		Validate.notNull(pColor2, "Color2 may not be null");
		Validate.notNull(pHorizontalDirection, "HorizontalDirection may not be null");
		Validate.notNull(pVerticalDirection, "VerticalDirection may not be null");

		mColor1 = pColor1;
		mColor2 = pColor2;
		mHorizontalDirection = pHorizontalDirection;
		mVerticalDirection = pVerticalDirection;
		// Without this, JPanel's UI delegate would fill the opaque background over the gradient
		// when super.paintComponent runs.
		setOpaque(false);
	}

	// ============================================================================================
	// Superclass Overrides

	@Override
	protected void paintComponent(final Graphics pGraphics) {
		final Graphics2D g = (Graphics2D)pGraphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		final int width = getWidth();
		final int height = getHeight();

		// Each direction puts colour 1 on one edge and colour 2 on the other. For example,
		// LEFT_TO_RIGHT with NONE on a 200x100 panel gives (0,0)→(200,0), a purely horizontal
		// blend. With both directions NONE, both points coincide at (0,0).
		final Paint paint = new GradientPaint(
			mHorizontalDirection == HorizontalDirection.RIGHT_TO_LEFT ? width : 0,
			mVerticalDirection == VerticalDirection.BOTTOM_TO_TOP ? height : 0,
			mColor1,
			mHorizontalDirection == HorizontalDirection.LEFT_TO_RIGHT ? width : 0,
			mVerticalDirection == VerticalDirection.TOP_TO_BOTTOM ? height : 0,
			mColor2);
		g.setPaint(paint);
		g.fillRect(0, 0, width, height);

		// This runs after the fill so that child painting is layered over the gradient.
		super.paintComponent(pGraphics);
	}
}
