package com.drasatia.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label that rotates its contents 90 degrees, and then draws it on screen. Particularly
 * useful for eg. JTabbedPane headers and other slimmed down components, to present headers
 * vertically on screen (and not using up all the space).
 */
public class RotatedJLabel extends JLabel 
{
    public enum Direction {
        Upwards,
        Downwards
    }

	private final Direction mDirection;
	private boolean mFlipCoordinates;

	/**
	 * Create a label.
	 * @param pDirection rotate it up or down on the screen
	 */
	public RotatedJLabel(Direction pDirection)
    {
        this.mDirection = pDirection;
	}

	@Override
	public int getHeight() {
		return mFlipCoordinates ? super.getWidth() : super.getHeight();
	}

	@Override
	public int getWidth() {
		return mFlipCoordinates ? super.getHeight() : super.getWidth();
	}

	@Override
	public Dimension getSize() {
		if (mFlipCoordinates) {
			return new Dimension(super.getHeight(), super.getWidth());
        }
		return super.getSize();
	}

	@Override
    public Dimension getPreferredSize()
    {
        final Dimension size = super.getPreferredSize();
        return new Dimension(size.height, size.width);
    }

	@Override
	protected void paintComponent(Graphics pGraphics)
    {
		final Graphics2D g = (Graphics2D) pGraphics;

		if (mDirection == Direction.Downwards) {
			g.rotate(Math.PI / 2);
			g.translate(0, -getWidth());
		} else {
			g.rotate(-Math.PI / 2);
			g.translate(-getHeight(), 0);
		}

		mFlipCoordinates = true;
		super.paintComponent(g);
		mFlipCoordinates = false;

		if (mDirection == Direction.Downwards) {
			g.translate(0, getWidth());
			g.rotate(-Math.PI / 2);
		} else {
			g.translate(getHeight(), 0);
			g.rotate(Math.PI / 2);
		}		
	}
}
