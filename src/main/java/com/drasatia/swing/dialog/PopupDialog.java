/*
 * Shows an undecorated dialog styled like a popup menu at a position relative to an invoking
 * component, and hides it when Enter is pressed or focus moves away. Child components go into an
 * inner panel through the overridden add. The init callbacks depend on order: initCommands must
 * create the action before initComponents binds it to Enter. initComponents must create the panel
 * before initLayout or any other add call.
 */
package com.drasatia.swing.dialog;

import com.drasatia.swing.SwingHelper;
import com.drasatia.swing.UIInitSequence;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class PopupDialog extends JDialog implements UIInitSequence {
  private JPanel mPanel;
  private Action mAction;


  public PopupDialog() {
    setUndecorated(true);
    SwingHelper.initialize(this);
  }


  public Component add(Component comp) {
    // The panel itself goes into the dialog; every other component is redirected into the panel,
    // so mPanel must exist before the first add.
    if (comp == mPanel) {
      return super.add(comp);
    } else {
      return mPanel.add(comp);
    }
  }


  public void show(Component pInvoker, int pX, int pY) {
    pack();
    if (pInvoker != null) {
      Point invokerOrigin = pInvoker.getLocationOnScreen();
      // Sums in long so the offset cannot wrap: an origin x of 2147483000 plus 1000 gives
      // 2147484000, which is clamped to Integer.MAX_VALUE instead of turning negative.
      long x = (long) invokerOrigin.x + pX;
      long y = (long) invokerOrigin.y + pY;
      if (x > Integer.MAX_VALUE) {
        x = Integer.MAX_VALUE;
      }
      if (x < Integer.MIN_VALUE) {
        x = Integer.MIN_VALUE;
      }
      if (y > Integer.MAX_VALUE) {
        y = Integer.MAX_VALUE;
      }
      if (y < Integer.MIN_VALUE) {
        y = Integer.MIN_VALUE;
      }
      setLocation((int) x, (int) y);
    } else {
      // Without an invoker the offsets are used directly as screen coordinates.
      setLocation(pX, pY);
    }
    setVisible(true);
  }


  @Override
  public void initModels() {

  }


  @Override
  public void initCommands() {
    mAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent pActionEvent) {
        setVisible(false);
      }
    };
  }


  @Override
  public void initComponents() {
    mPanel = new JPanel();
    mPanel.setBorder(UIManager.getBorder("PopupMenu.border"));
    mPanel.setBackground(UIManager.getColor("PopupMenu.background"));
    mPanel.setOpaque(true);
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter work while any component inside the panel has
    // focus, not only the panel itself.
    InputMap input = mPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    input.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "submit");
    mPanel.getActionMap().put("submit", mAction);
  }


  @Override
  public void initListeners() {
    addWindowFocusListener(new WindowAdapter() {
      @Override
      public void windowLostFocus(WindowEvent pEvent) {
        if (isVisible()) {
          Window oppositeWindow = pEvent.getOppositeWindow();
          // Heavyweight Swing popups, such as a drop-down opened from a child component, take
          // focus in their own window; the dialog stays open for those and closes for any other
          // window or for none.
          if (oppositeWindow == null || !oppositeWindow.getClass().getName().equals("javax.swing.Popup$HeavyWeightWindow")) {
            setVisible(false);
          }
        }
      }
    });
  }


  @Override
  public void initLayout() {
    add(mPanel);
  }


  @Override
  public void initState() {

  }


  @Override
  public JComponent getRootComponent() {
    return mPanel;
  }
}
