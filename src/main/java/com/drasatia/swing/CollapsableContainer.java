/*
 * Shows a header above a content panel and folds the content in or out when the header gets a
 * single left click. The content sits in a wrapper whose preferred height is scaled by the
 * fraction mVisible. An Animator steps that fraction between 0 and 1 through setVisible(float),
 * and the BorderLayout shrinks or grows the centre area to match. Each state change fires the
 * "expanded" property, and the nested Indicator listens to it so its arrow icon follows the
 * container.
 */
package com.drasatia.swing;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

/**
 * A container which obtains a header and shows/hides its contents when the header is clicked.
 */
public class CollapsableContainer
  extends JPanel
{
  public static final String PROPERTY_EXPANDED = "expanded";

  private final JComponent mWrapper;
  private final JComponent mHeader;
  /**
   * Target state: it changes at once when a toggle starts, while mVisible follows it over the
   * animation.
   */
  private boolean mExpanded = true;
  private float mVisible = 1.0f;
  /**
   * Kept so that a toggle during a running animation can stop it first.
   */
  private Animator mTimer;

  public CollapsableContainer(JComponent pHeader, JComponent pContent)
  {
    super(new BorderLayout());

    mHeader = pHeader;
    mWrapper = wrap(pContent);

    mHeader.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        // A double click sends a second event with a click count of 2, which is ignored, so it
        // toggles only once.
        if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e))
        {
          setExpanded(!isExpanded());
        }
      }
    });

    add(mHeader, BorderLayout.NORTH);
    add(mWrapper, BorderLayout.CENTER);
  }

  public boolean isExpanded()
  {
    return mExpanded;
  }

  public JComponent getHeader()
  {
    return mHeader;
  }

  public JComponent getContent()
  {
    // The wrapper's only child is the content passed to the constructor.
    return (JComponent) mWrapper.getComponent(0);
  }

  /**
   * Animates the expansion/collapse with a default smooth speed
   */
  public void setExpanded(boolean pExpanded)
  {
    setExpanded(pExpanded, true);
  }

  /**
   * @param pExpanded The new expanded state
   * @param pAnimate  Set to false to hide the content instantly
   */
  public void setExpanded(boolean pExpanded, boolean pAnimate)
  {
    // Setting the current state again does nothing and fires no property change.
    if (mExpanded == pExpanded)
    {
      return;
    }
    if (mTimer != null)
    {
      mTimer.stop();
    }
    // The animation starts from the current fraction; reversing a half-done collapse at 0.5
    // animates from 0.5 up to 1 instead of jumping.
    float startVisible = mVisible;
    float endVisible = pExpanded ? 1f : 0f;

    // Set before animating, so isExpanded already reports the target state while the animation
    // runs.
    mExpanded = pExpanded;
    if (pAnimate)
    {
      // drives setVisible(float) through the "visible" property
      mTimer = new Animator(150,
                            new PropertySetter(this, "visible",
                                               new Float[]{startVisible, endVisible}));
      mTimer.setAcceleration(1.0f);
      mTimer.start();
    }
    else
    {
      // Without animation the fraction jumps straight to 0 or 1.
      setVisible(endVisible);
    }
    // The old value is always the opposite of the new one, because equal states returned earlier.
    firePropertyChange(PROPERTY_EXPANDED, !pExpanded, pExpanded);
  }

  /**
   * This overloads the boolean setVisible with a float fraction; the property setter reaches it
   * through the "visible" property.
   */
  public void setVisible(float pVisible)
  {
    mVisible = pVisible;
    revalidate();
    // Only a fraction of exactly 0 hides the wrapper; any positive fraction keeps it shown at its
    // scaled height.
    mWrapper.setVisible(pVisible != 0.0f);
    repaint();
  }

  private JComponent wrap(JComponent pComponent)
  {
    JPanel panel = new JPanel(new BorderLayout())
    {
      @Override
      public Dimension getPreferredSize()
      {
        Dimension size = super.getPreferredSize();
        // With a preferred height of 200 and mVisible at 0.25, the height becomes 50; the int cast
        // drops any fraction.
        size.height = (int) (size.height * mVisible);
        return size;
      }
    };
    panel.add(pComponent);
    panel.setOpaque(false);
    return panel;
  }

  public static class Indicator
    extends JPanel
  {
    private final static Icon ICON_EXPANDED = new GlyphIcon('»', 8, null, Color.BLACK, GlyphIcon.Rotation.Rotate90CCW);
    private final static Icon ICON_COLLAPSED = new GlyphIcon('»', 8, null, Color.BLACK, GlyphIcon.Rotation.Rotate90CW);
    private CollapsableContainer mCollapsableContainer;
    private JLabel mIconLabel;
    private String mTitle;
    private JLabel mIndicatorLabel;

    public Indicator()
    {
      this("");
    }

    public Indicator(String pName)
    {
      super();
      mIconLabel = new JLabel();
      setLayout(new BorderLayout(2, 0));
      mTitle = pName;
      mIndicatorLabel = new JLabel(mTitle);
      add(mIndicatorLabel, BorderLayout.CENTER);
      add(mIconLabel, BorderLayout.EAST);
      setBorder(Borders.DLU2_BORDER);
      // The collapsed icon is shown until a container is attached and its state is copied.
      setExpanded(false);
      setOpaque(false);
    }

    public String getIndicatorLabel()
    {
      return mTitle;
    }

    /**
     * Updates the indicator label with a UI cue about the modification of the editor.
     *
     * @param pModified true to indicate the editor is modified.
     */
    public void updateIndicatorLabel(boolean pModified)
    {
      // A title of "Notes" becomes "Notes *" when modified.
      final String text = mTitle + (pModified ? " *" : "");
      mIndicatorLabel.setText(text);
    }

    @Override
    protected void paintComponent(Graphics gr)
    {
      Graphics2D g = (Graphics2D) gr;
      // The gradient runs from the background colour at the left edge to a brighter shade at the
      // right edge, and the bottom pixel row is left unfilled.
      g.setPaint(new GradientPaint(0, 0, getBackground(), getWidth(), 0, getBackground().brighter(), true));
      g.fillRect(0, 0, getWidth(), getHeight() - 1);
    }

    public void setCollapsableContainer(CollapsableContainer pCollapsableContainer)
    {
      // An indicator can follow only one container; a second call throws.
      if (mCollapsableContainer != null)
      {
        throw new RuntimeException("CollapsableContainer already specified");
      }
      mCollapsableContainer = pCollapsableContainer;
      mCollapsableContainer.addPropertyChangeListener(PROPERTY_EXPANDED, new PropertyChangeListener()
      {
        @Override
        public void propertyChange(PropertyChangeEvent pEvent)
        {
          setExpanded((Boolean) pEvent.getNewValue());
        }
      });
      // The icon is synced right away, since the listener reacts only to later changes.
      setExpanded(mCollapsableContainer.isExpanded());
    }

    private void setExpanded(boolean pExpanded)
    {
      mIconLabel.setIcon(pExpanded ? ICON_EXPANDED : ICON_COLLAPSED);
    }
  }
}
