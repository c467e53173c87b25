/*
 * Turns a UI action trigger into a cancel request on the interruptable task given to the public
 * constructor; the triggering event itself is never read.
 */
package com.dorratra.ui.action.task;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.util.task.IInterruptableTask;

import java.awt.event.ActionEvent;

public class CancelInterruptableTaskExtendedAction extends AOneWayExtendedAction {
  private static final long serialVersionUID = 6340248026047177024L;
  
  private IInterruptableTask fInterruptableTask;
  
  private CancelInterruptableTaskExtendedAction() {
  }
  
  public CancelInterruptableTaskExtendedAction(IInterruptableTask interruptableTask) {
    fInterruptableTask = interruptableTask;
  }

  protected void doTriggerAction(ActionEvent actionEvent) {
    // No state is kept here, so each trigger forwards its own cancel request.
    fInterruptableTask.IInterruptableTask_cancelAsynch();
  }
}
