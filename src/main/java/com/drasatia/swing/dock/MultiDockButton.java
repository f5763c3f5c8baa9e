/*
 * Shows one dock tab as a fixed 32x32 icon-only toggle button, cutting a 32x96 vertical sprite
 * into unselected, selected and alert icons. Changing the alert flag fires an "alert" property
 * change, and the listener swaps the icon set. In alert state every icon slot shows the alert
 * image; otherwise only the plain icon is the unselected image. Selected or rolled-over buttons
 * get a dark background, and selected ones also get an arrow at the right edge.
 */
package com.drasatia.swing.dock;

import com.drasatia.swing.SwingHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.apache.commons.lang.Validate;

final class MultiDockButton extends JToggleButton
{
    public static final String ALERT_PROPERTY = "alert";

    private static final int WIDTH = 32;
    private static final int HEIGHT = 32;

    /**
     * Row indexes into the sprite: row i starts at y i*32.
     */
    private static final int UNSELECTED = 0;
    private static final int SELECTED = 1;
    private static final int ALERT = 2;

    private static final Color SELECTED_COLOR = new Color(0x333333);
    private static final Icon ARROW = new ImageIcon(MultiDockButton.class.getResource("selected-panel-arrow.png"));

    private final ImageIcon[] mIcons = new ImageIcon[3];

    private boolean mAlert = false;

    public MultiDockButton(Action pAction, Icon pIconSprite)
    {
        super(pAction);

        // Only icon
        setText(null);
        // The text is cleared, so the action name shows only as a tooltip.
        setToolTipText((String) pAction.getValue(Action.NAME));

        Objects.requireNonNull(pIconSprite, "Icon is null");
        Validate.isTrue(pIconSprite.getIconWidth() == WIDTH, "Wrong icon width: ", pIconSprite.getIconWidth());
        // The sprite must hold exactly three 32-pixel rows: 96 pixels tall.
        Validate.isTrue(pIconSprite.getIconHeight() == HEIGHT * mIcons.length, "Wrong icon height: ", pIconSprite.getIconHeight());

        BufferedImage image = SwingHelper.toBufferedImage(pIconSprite);
        for (int i = 0; i < mIcons.length; i++)
        {
            // Example: i 2 copies y 64 to 96, the alert image.
            mIcons[i] = new ImageIcon(image.getSubimage(0, i * HEIGHT, WIDTH, HEIGHT));
        }

        setRolloverEnabled(true);

        addPropertyChangeListener(ALERT_PROPERTY, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent pEvent)
            {
                updateIcons();
            }
        });

        // Sets the initial icons; the listener only covers later alert changes.
        updateIcons();
    }

    @Override
    protected void paintComponent(Graphics pGraphics)
    {
        if (isSelected() || getModel().isRollover())
        {
            pGraphics.setColor(SELECTED_COLOR);
            pGraphics.fillRect(0, 0, getWidth(), getHeight());

            if (isSelected())
            {
                // The arrow sits flush with the right edge and is centered vertically.
                ARROW.paintIcon(this, pGraphics, WIDTH - ARROW.getIconWidth(), (HEIGHT - ARROW.getIconHeight()) / 2);
            }
        }
        // The background is painted first, so the icon drawn by the superclass lands on top.
        super.paintComponent(pGraphics);
    }

    /**
     * Reports 32 whatever the actual bounds, so painting above covers only 32x32.
     */
    @Override
    public int getWidth()
    {
        return WIDTH;
    }

    @Override
    public int getHeight()
    {
        return HEIGHT;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(WIDTH, HEIGHT);
    }

    public boolean isAlert()
    {
        return mAlert;
    }

    public void setAlert(boolean pAlert)
    {
        boolean oldValue = mAlert;
        mAlert = pAlert;
        // firePropertyChange notifies only when the value changes, so repeating the same alert
        // state does not update the icons.
        firePropertyChange(ALERT_PROPERTY, oldValue, pAlert);
    }

    /**
     * Update all icons depending on the alert state.
     */
    private void updateIcons()
    {
        if (mAlert)
        {
            setIcon(mIcons[ALERT]);
            setSelectedIcon(mIcons[ALERT]);
            setRolloverIcon(mIcons[ALERT]);
            setRolloverSelectedIcon(mIcons[ALERT]);
        }
        else
        {
            setIcon(mIcons[UNSELECTED]);
            setSelectedIcon(mIcons[SELECTED]);
            setRolloverIcon(mIcons[SELECTED]);
            setRolloverSelectedIcon(mIcons[SELECTED]);
        }
    }
}
