/*
 * Turns a UI action trigger into a resume call on the interruptable task given to the constructor;
 * the triggering event itself is never read.
 */
package com.dorratra.ui.action.task;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.util.task.IInterruptableTask;

import java.awt.event.ActionEvent;

public class ResumeInterruptableTaskExtendedAction extends AOneWayExtendedAction {
  private static final long serialVersionUID = -7356014436952868690L;
  
  private IInterruptableTask fInterruptableTask;
  
  public ResumeInterruptableTaskExtendedAction(IInterruptableTask interruptableTask) {
    fInterruptableTask = interruptableTask;
  }

  protected void doTriggerAction(ActionEvent actionEvent) {
    // Unlike the cancel and pause actions, this one calls the task's resume method without the
    // asynch suffix.
    fInterruptableTask.IInterruptableTask_resume();
  }
}
