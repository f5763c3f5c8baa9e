package com.drasatia.swing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.text.JTextComponent;

/**
 * Fires when the keyboard focus is obtained by the component.
 * <p/>
 * Or if the user clicks on the text field
 * <p/>
 * In this situation the JTextField really hasn't gained focus it has just
 * received a mouse event but it's a lot easier to use the FocusListener.
 */
public class AutoSelectTextListener
  implements FocusListener, MouseListener
{

  /**
   * This is set by a press on an unfocused field, so the focus gain that press causes keeps the
   * clicked caret position instead of selecting everything.
   */
  private boolean mWasMouse;

  @Override
  public void focusGained(FocusEvent e)
  {
    // This assumes the listener is only added to text components; anything else throws
    // ClassCastException.
    final JTextComponent component = (JTextComponent) e.getComponent();
    // Only select the text if the above mouse event didn't do it
    if (!mWasMouse && !e.isTemporary() && component.getSelectionStart() == component.getSelectionEnd())
    {
      component.selectAll();
    }
    // The flag is cleared on every focus change, so it applies only to the focus gain right after
    // the press.
    mWasMouse = false;
  }

  @Override
  public void focusLost(final FocusEvent e)
  {
    final JTextComponent component = (JTextComponent) e.getComponent();
    // When the focus goes to another application and comes back we should
    // not clear the selection
    if (!e.isTemporary() && component.getSelectionStart() == 0
      && component.getSelectionEnd() == component.getDocument().getLength())
    {
      // Only a full selection is cleared; a partial selection made by the user is left alone.
      component.select(0, 0);
    }
    mWasMouse = false;
  }

  @Override
  public void mouseClicked(MouseEvent pEvent)
  {

  }

  @Override
  public void mousePressed(MouseEvent pEvent)
  {
    final Component component = pEvent.getComponent();
    if (!component.hasFocus())
    {
      mWasMouse = true;
    }
  }

  @Override
  public void mouseReleased(MouseEvent pEvent)
  {

  }

  @Override
  public void mouseEntered(MouseEvent pEvent)
  {

  }

  @Override
  public void mouseExited(MouseEvent pEvent)
  {

  }
}
