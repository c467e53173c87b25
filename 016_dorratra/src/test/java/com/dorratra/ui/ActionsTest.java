/*
 * Tests the extended-action classes: compound actions, one-way and two-way actions with undo and
 * redo, cloned wrappers and monitored wrappers. Step and Toggle are inner classes that write to
 * the shared fRan log as they run, and each test compares that log with the exact sequence it
 * expects. Step also records whether it ran on the event dispatch thread, so the compound tests
 * can check which thread ran each action as well as the order.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.ATwoWayExtendedAction;
import com.dorratra.ui.action.CompoundExtendedAction;
import com.dorratra.ui.action.ExtendedActionException;
import com.dorratra.ui.action.MonitoredExtendedActionWrapper;
import com.dorratra.ui.action.MutableExtendedActionWrapper;
import com.dorratra.wilyassert.AssertionFailureException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ActionsTest {

	/**
	 * Shared log for Step and Toggle. JUnit 4 builds a new test instance for each test method, so
	 * every test starts with an empty list and can assert its whole content.
	 */
	private final List<String> fRan = new ArrayList<String>();

	/**
	 * One-way action that logs its name with a thread suffix and then throws if it was built to
	 * fail. Because the log entry comes before the throw, a failing step still shows up in fRan.
	 */
	private class Step extends AOneWayExtendedAction<Object, Object> {
		private final boolean fFail;

		Step(String name, boolean fail) {
			super(name);
			fFail = fail;
		}

		protected void doTriggerAction(ActionEvent e) throws ExtendedActionException {
			// A suffix of "@edt" means the step ran on the Swing event dispatch thread, and
			// "@other" means any other thread.
			fRan.add(IExtendedAction_getName() + (SwingUtilities.isEventDispatchThread() ? "@edt" : "@other"));
			if (fFail) {
				throw new ExtendedActionException(this, "failed", null);
			}
		}
	}

	/** Triggered off the event thread, a compound of Swing actions runs them in order on it. */
	@Test
	public void compoundRunsItsActionsOnTheEventThread() throws Exception {
		// The test method runs on JUnit's thread, not the event thread, so the expected "@edt"
		// entries show that the compound ran each step on the event thread, in the order they were
		// added.
		CompoundExtendedAction compound = new CompoundExtendedAction("both");
		compound.addExtendedActions(new Step("a", false), new Step("b", false));
		compound.IExtendedAction_triggerAction(new ActionEvent(this, 0, "go"));
		assertEquals(Arrays.asList("a@edt", "b@edt"), fRan);
	}

	/** A failing action stops the chain, and its exception reaches the caller's thread. */
	@Test
	public void failureOnTheEventThreadReachesTheCaller() {
		CompoundExtendedAction compound = new CompoundExtendedAction("chain");
		// The first step fails, so the expected log of only "a@edt" shows that step b never ran.
		compound.addExtendedActions(new Step("a", true), new Step("b", false));
		try {
			compound.IExtendedAction_triggerAction(new ActionEvent(this, 0, "go"));
			// This line is reached only if the exception did not propagate out of the compound,
			// and then the test fails.
			fail();
		} catch (ExtendedActionException expected) {
			assertEquals(Arrays.asList("a@edt"), fRan);
		}
	}

	/**
	 * Two-way action that logs "do" for each trigger and "undo" for each undo. When fCancel is
	 * set, a trigger logs first and then marks itself cancelled.
	 */
	private class Toggle extends ATwoWayExtendedAction<Object, Object> {
		boolean fCancel;

		protected void doTriggerAction(ActionEvent e) {
			fRan.add("do");
			if (fCancel) {
				setCancelled(true);
			}
		}
		protected void doUndoAction() { fRan.add("undo"); }
	}

	/** A triggered two-way action undoes and redoes; one never triggered, or one-way, refuses to undo. */
	@Test
	public void undoAndRedoFollowTheActionsState() throws Exception {
		Toggle toggle = new Toggle();
		try {
			// Undoing an action that was never triggered is expected to throw
			// AssertionFailureException rather than call doUndoAction.
			toggle.IExtendedAction_undoAction();
			fail();
		} catch (AssertionFailureException notTriggered) {
		}
		toggle.IExtendedAction_triggerAction(new ActionEvent(this, 0, "go"));
		toggle.IExtendedAction_undoAction();
		// Redo is expected to run doTriggerAction again, so the log reads do, undo, do.
		toggle.IExtendedAction_redoAction();
		assertEquals(Arrays.asList("do", "undo", "do"), fRan);
		Step oneWay = new Step("a", false);
		oneWay.IExtendedAction_triggerAction(new ActionEvent(this, 0, "go"));
		try {
			// A one-way action is expected to refuse undo even after it has been triggered.
			oneWay.IExtendedAction_undoAction();
			fail();
		} catch (AssertionFailureException wrongType) {
		}
	}

	/** After a cancelled run, a run through the Swing action path counts and can be undone. */
	@Test
	public void swingRunAfterACancelledOneCanBeUndone() throws Exception {
		Toggle toggle = new Toggle();
		toggle.fCancel = true;
		// This first run, through the Swing actionPerformed path, cancels itself. The second run
		// below does not, and the undo that follows it is expected to succeed and log after both
		// runs.
		toggle.actionPerformed(new ActionEvent(this, 0, "go"));
		toggle.fCancel = false;
		toggle.actionPerformed(new ActionEvent(this, 0, "go"));
		toggle.IExtendedAction_undoAction();
		assertEquals(Arrays.asList("do", "do", "undo"), fRan);
	}

	/** A wrapper's clone follows its own wrapped action, and the original does not. */
	@Test
	public void clonedWrapperFollowsItsOwnAction() throws Exception {
		MutableExtendedActionWrapper wrapper = new MutableExtendedActionWrapper("w");
		wrapper.setExtendedAction(new Step("a", false));
		// The clone is taken while both wrappers wrap the same Step a. The last assertion expects
		// the original wrapper to stay enabled after the clone's wrapped action has been disabled.
		MutableExtendedActionWrapper copy = (MutableExtendedActionWrapper) wrapper.clone();
		copy.getExtendedAction().setEnabled(false);
		assertFalse(copy.isEnabled());
		Step b = new Step("b", false);
		copy.setExtendedAction(b);
		// After b, which is enabled, is swapped in, the clone reports enabled again. The next
		// assertion expects it to follow b's state, so isEnabled tracks the current wrapped
		// action.
		assertTrue(copy.isEnabled());
		b.setEnabled(false);
		assertFalse(copy.isEnabled());
		assertTrue(wrapper.isEnabled());
	}

	/** The failure of a monitored action reaches its caller. */
	@Test
	public void monitoredFailureReachesTheCaller() {
		// The monitor comes from TestGenericServices, and the failing Step's exception is expected
		// to pass through the monitored wrapper to this caller.
		MonitoredExtendedActionWrapper monitored = new MonitoredExtendedActionWrapper(new Step("a", true),
				new TestGenericServices().IGenericServices_getExtendedActionMonitor());
		try {
			monitored.IExtendedAction_triggerAction(new ActionEvent(this, 0, "go"));
			fail();
		} catch (ExtendedActionException expected) {
		}
	}
}
