/*
 * Turns a UI action trigger into a start request on the interruptable task given to the public
 * constructor; the triggering event itself is never read.
 */
package com.dorratra.ui.action.task;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.util.task.IInterruptableTask;
import com.dorratra.util.task.TaskAlreadyStartedException;

import java.awt.event.ActionEvent;

public class StartInterruptableTaskExtendedAction extends AOneWayExtendedAction {
  private static final long serialVersionUID = 318367808104225125L;
  
  private IInterruptableTask fInterruptableTask;
  
  private StartInterruptableTaskExtendedAction() {
  }
  
  public StartInterruptableTaskExtendedAction(IInterruptableTask interruptableTask) {
    fInterruptableTask = interruptableTask;
  }

  protected void doTriggerAction(ActionEvent actionEvent) {
    // A TaskAlreadyStartedException is swallowed, so triggering this action on a task that has
    // already started does nothing here and shows no error.
    try {
      fInterruptableTask.ITask_startTask();
    }
    catch (TaskAlreadyStartedException tase) {
    }
  }
}
