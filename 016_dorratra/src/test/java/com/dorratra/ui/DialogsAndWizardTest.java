/*
 * Tests Swing dialogs and the wizard framework. It covers the choose-dimension action, growing a
 * dialog back to its minimum size, WorkingDialog closing when its task ends early, wizard paging
 * and task running, combo placeholders in the properties wizard, and radio-button restore. Tests
 * that show windows are skipped in headless mode through Assume. Their UI work goes through the
 * event thread, with latches bounding each wait to 5 seconds. The wizard helper builds Page
 * instances that append their title to fSaved when saving state, so the wizard tests read the
 * order of saves from that list.
 */
package com.dorratra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.swing.ChooseDimensionDialog;
import com.dorratra.ui.swing.ExtendedJRadioButton;
import com.dorratra.ui.swing.WorkingDialog;
import com.dorratra.ui.wizard.APropertiesWizard;
import com.dorratra.ui.wizard.AWizard;
import com.dorratra.ui.wizard.AWizardPanel;
import com.dorratra.ui.wizard.AWizardStaticPanel;
import com.dorratra.util.properties.IndexedProperties;
import com.dorratra.util.task.ATask;
import com.dorratra.util.task.ITask;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class DialogsAndWizardTest {

	/**
	 * Services passed to actions, dialogs and wizards; its string localizer also builds the
	 * wizard's side panel.
	 */
	private final TestGenericServices fServices = new TestGenericServices();

	/**
	 * Depth-first, each parent before its children, so a window's whole component tree ends up in
	 * one list in tree order.
	 */
	private static void collect(Component c, List<Component> all) {
		all.add(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, all);
			}
		}
	}

	/** The dimension action opens its modal dialog; OK hands on the typed dimension. */
	@Test
	public void chooseDimensionDialogProducesTheTypedSize() throws Exception {
		Assume.assumeFalse("opens a dialog", GraphicsEnvironment.isHeadless());
		final IExtendedAction action = ChooseDimensionDialog.getChooseDimensionAction(fServices, null, "Size", "Enter a size");
		final CountDownLatch closed = new CountDownLatch(1);
		// The modal dialog blocks actionPerformed until it closes, so the action runs later on the
		// event thread. The latch marks its return.
		SwingUtilities.invokeLater(() -> {
			action.actionPerformed(new ActionEvent(this, 0, "choose"));
			closed.countDown();
		});
		List<Component> all = new ArrayList<Component>();
		// Polls up to 100 × 50 ms = 5 s. The loop stops as soon as any showing window yields
		// components.
		for (int i = 0; i < 100 && all.isEmpty(); i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					collect(w, all);
				}
			}
		}
		final List<Component> parts = all;
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			for (Component c : parts) {
				if (c instanceof JTextField) {
					fields.add((JTextField) c);
				}
			}
			// The first two text fields in tree order take the width and the height.
			fields.get(0).setText("640");
			fields.get(1).setText("480");
			for (Component c : parts) {
				// Clicking OK closes the modal dialog, which lets actionPerformed return and count
				// the latch down.
				if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
		});
		assertTrue(closed.await(5, TimeUnit.SECONDS));
		assertEquals(new Dimension(640, 480), action.IExtendedAction_getProduct());
	}

	/** A dialog resized below its minimum size grows back itself; its owner frame keeps its size. */
	@Test
	public void dialogBelowItsMinimumSizeGrowsItself() throws Exception {
		Assume.assumeFalse("makes windows", GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setSize(500, 400);
			JDialog dialog = new JDialog(frame) {
				public Dimension getMinimumSize() {
					return new Dimension(200, 150);
				}
			};
			WilyUIUtilities.autoRespectComponentMinimumSize(dialog);
			dialog.setSize(100, 100);
			// Resize events are queued, and this code already runs on the event thread, so they
			// would not be handled before the assertions. Each listener is called directly
			// instead.
			for (ComponentListener listener : dialog.getComponentListeners()) {
				listener.componentResized(new ComponentEvent(dialog, ComponentEvent.COMPONENT_RESIZED));
			}
			frame.dispose();
			// The 100×100 size was grown back to the 200×150 minimum, and the owner frame stayed
			// 500×400.
			assertEquals(new Dimension(200, 150), dialog.getSize());
			assertEquals(new Dimension(500, 400), frame.getSize());
		});
	}

	/** A task that finishes just before the modal dialog opens still closes it, so execute returns. */
	@Test
	public void workingDialogClosesWhenItsTaskEndsBeforeTheShow() throws Exception {
		Assume.assumeFalse("opens a dialog", GraphicsEnvironment.isHeadless());
		final Runnable[] queued = new Runnable[1];
		// Before the modal show, this override runs the queued work on another thread and waits
		// for it to end. That forces the case where the task finishes first.
		final WorkingDialog dialog = new WorkingDialog(null, "work", "working", true) {
			public void setVisible(boolean visible) {
				if (visible) {
					Thread task = new Thread(queued[0]);
					task.start();
					try {
						task.join();
					} catch (InterruptedException e) {
						// Restores the interrupt flag that join cleared by throwing.
						Thread.currentThread().interrupt();
					}
				}
				super.setVisible(visible);
			}
		};
		final CountDownLatch returned = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			// The first argument only stores the work in queued[0], so setVisible is what runs it;
			// the second argument does nothing.
			dialog.execute(command -> queued[0] = command, () -> { });
			returned.countDown();
		});
		// If the dialog stayed open, execute would block and this wait would time out after 5 s.
		boolean closed = returned.await(5, TimeUnit.SECONDS);
		// Disposed on the event thread either way, so a dialog left open does not outlive the
		// test.
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertTrue(closed);
	}

	/**
	 * A wizard page named by its title. Saving state stores the title under the user key and
	 * records it in fSaved; restoring does nothing.
	 */
	private class Page extends AWizardPanel {
		private final String fTitle;

		Page(AWizard wizard, String title) {
			super(wizard);
			fTitle = title;
		}

		public String getTitle() {
			return fTitle;
		}

		public String getAccessibleName() {
			return fTitle;
		}

		public void IStateSaver_saveState(Map state, String userKey) {
			state.put(userKey, fTitle);
			fSaved.add(fTitle);
		}

		public void IStateSaver_restoreState(Map state, String userKey) {
		}
	}

	/**
	 * Every Page's saves are appended here in call order; the list is shared by all pages of a
	 * wizard.
	 */
	private final List<String> fSaved = Collections.synchronizedList(new ArrayList<String>());

	/** A wizard over pages of the given titles whose task runs the given action. */
	private AWizard wizard(final Runnable task, String... titles) {
		// The task is one ATask instance whose doTask runs the given Runnable; getWizardTask
		// returns that same instance every time.
		AWizard wizard = new AWizard(fServices) {
			private final ATask fTask = new ATask() {
				protected void doTask() {
					task.run();
				}
			};

			public ITask getWizardTask() {
				return fTask;
			}
		};
		AWizardStaticPanel side = new AWizardStaticPanel(fServices.IGenericServices_getStringLocalizer()) {
			protected JPanel buildUI() {
				return new JPanel();
			}

			public String getAccessibleName() {
				return "steps";
			}
		};
		side.initializeUI();
		// The pages keep the order of the titles; the first title is the page shown first.
		AWizardPanel[] pages = new AWizardPanel[titles.length];
		for (int i = 0; i < titles.length; i++) {
			pages[i] = new Page(wizard, titles[i]);
		}
		wizard.initializeUI(pages, side);
		return wizard;
	}

	/** Next saves the page's state and moves on; Next on the last page runs the wizard's task. */
	@Test
	public void wizardPagesForwardAndRunsItsTask() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		AWizard wizard = wizard(ran::countDown, "one", "two");
		assertTrue(wizard.isNextEnabled());
		wizard.next();
		// The first Next saves only the page it leaves.
		assertEquals(List.of("one"), fSaved);
		wizard.previous();
		wizard.next();
		wizard.next();
		// The final Next runs the task, which counts the latch down, so the wait returns well
		// before 5 s.
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		// The whole save sequence is compared in exact order, so any change in when or how often
		// pages save shows up here.
		assertEquals(List.of("one", "one", "two", "one", "two"), fSaved);
	}

	/** Without status and finished pages, Next on the last page runs the task and turns Next off. */
	@Test
	public void wizardWithoutStatusPageTurnsNextOffOnTheLastPage() {
		// With a single page, the first Next is already on the last page.
		AWizard wizard = wizard(() -> { }, "only");
		wizard.next();
		assertFalse(wizard.isNextEnabled());
		// The wizard's flag and the Next action's enabled state must both be off.
		assertFalse(wizard.getNextAction().isEnabled());
	}

	/** A combo box left on a placeholder entry ("<...>") clears its property instead of storing the placeholder. */
	@Test
	public void propertiesWizardDropsAComboPlaceholder() {
		APropertiesWizard wizard = new APropertiesWizard(fServices) {
			public ITask getWizardTask() {
				// No task is needed because the test never runs the wizard.
				return null;
			}
		};
		IndexedProperties properties = new IndexedProperties();
		properties.setProperty("mode", "fast");
		JComboBox combo = new JComboBox(new String[] { "<none>", "fast" });
		// Links the combo to property "mode", which starts as "fast".
		wizard.linkWidgetToProperty(combo, properties, "mode");
		combo.setSelectedItem("<none>");
		wizard.setAllAssociatedPropertiesFromWidgetValues();
		assertNull(properties.getProperty("mode"));
	}

	/** A radio button restored from state that never held it keeps its selection. */
	@Test
	public void radioButtonKeepsItsSelectionWithoutSavedState() {
		ExtendedJRadioButton button = new ExtendedJRadioButton("r", true);
		// The map holds nothing under "page", so the button's initial selected state must survive
		// the restore.
		button.IStateSaver_restoreState(new HashMap<String, Object>(), "page");
		assertTrue(button.isSelected());
	}
}
