package com.drasatia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Triggers the timer when hovering over a textfield while dragging.
 */
public class AutoActivateHandler
  extends DropTarget
{

  private final Timer mTimer;
  private final Component mComponent;
  private Color mOriginalForeground;

  public AutoActivateHandler(Component pComponent, ActionListener pActionListener)
  {
    super();
    mTimer = new Timer(200, pActionListener);
    mTimer.setRepeats(false);
    mComponent = pComponent;
    mComponent.setDropTarget(this);
  }

  /**
   * Use the DragEnter event to start the Timer. The timer will fire an event that you can use to
   * programmatically give focus to the text field.
   */
  @Override
  public void dragEnter(DropTargetDragEvent pEvent)
  {
    mTimer.start();
    pEvent.rejectDrag();
    mOriginalForeground = mComponent.getForeground();
    mComponent.setForeground(UIManager.getColor("Focus.color"));
  }


  /**
   * Use the dragExit event to stop the Timer.
   */
  @Override
  public void dragExit(DropTargetEvent pEvent)
  {
    mTimer.stop();
    mComponent.setForeground(mOriginalForeground);
  }

}
