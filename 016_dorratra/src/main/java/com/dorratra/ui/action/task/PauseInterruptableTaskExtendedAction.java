/*
 * Turns a UI action trigger into a pause request on the interruptable task given to the
 * constructor; the triggering event itself is never read.
 */
package com.dorratra.ui.action.task;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.util.task.IInterruptableTask;

import java.awt.event.ActionEvent;

public class PauseInterruptableTaskExtendedAction extends AOneWayExtendedAction {
  private static final long serialVersionUID = -5473184217561355328L;
  
  private IInterruptableTask fInterruptableTask;
  
  public PauseInterruptableTaskExtendedAction(IInterruptableTask interruptableTask) {
    fInterruptableTask = interruptableTask;
  }

  protected void doTriggerAction(ActionEvent actionEvent) {
    // No state is kept here, so each trigger forwards its own pause request.
    fInterruptableTask.IInterruptableTask_pauseAsynch();
  }
}
