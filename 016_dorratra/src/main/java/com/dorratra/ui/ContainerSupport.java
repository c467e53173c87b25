/*
 * Moves Swing calls onto the Event Dispatch Thread through static wrappers. Nearly every method
 * wraps its single call, or a short fixed sequence, in a Runnable handed to invokeLater. Such
 * methods return at once, and the effect happens later, in the order the calls were queued. The
 * two getters need a value back. They call the component directly when already on the dispatch
 * thread, and otherwise block in invokeAndWait while the Runnable writes its result into a final
 * holder object that the caller reads afterwards.
 */
package com.dorratra.ui;

import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.swing.ExtendedJFrame;
import com.dorratra.ui.swing.WilyJDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/* 
 	Static utility methods that perform Swing component operations on the Event Dispatch Thread.
 */
public class ContainerSupport {

	public static void add(final JComponent cont, final Component comp) {
		// Always queued on the Event Dispatch Thread, so the operation happens at a safe time
		// whichever thread calls this.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.add(comp);
			}
		});
	}

	public static void add(final JComponent cont, final Component comp, final int i) {
		// see add() above for implementation notes
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.add(comp, i);
			}
		});
	}

	/**
	 * The String is passed as a layout constraint, because Java picks add(Component, Object) for
	 * these argument types; with a BorderLayout, a value such as BorderLayout.CENTER places the
	 * child.
	 */
	public static void add(final JComponent cont, final Component comp, final String s) {
		// see add() above for implementation notes
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.add(comp, s);
			}
		});
	}

	/**
	 * Each tree helper from here queues its call, so selecting, scrolling or clearing may happen
	 * after it returns; calls queued from one thread, such as setSelectionPath then
	 * scrollPathToVisible, run in that order.
	 */
	public static void setSelectionPath(final JTree jt, final TreePath tp) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jt.setSelectionPath(tp);
			}
		});
	}

	public static void setText(final JTextComponent jtc, final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jtc.setText(s);
			}
		});
	}

	public static void scrollPathToVisible(final JTree jt, final TreePath tp) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jt.scrollPathToVisible(tp);
			}
		});
	}

	public static void clearSelection(final JTree jt) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jt.clearSelection();
			}
		});
	}

	/**
	 * Runs getTitleAt directly on the dispatch thread because invokeAndWait called from that
	 * thread throws an Error instead of running the task.
	 */
	public static String synchronizedGetTitleAt(final JTabbedPane jtp, final int i) {
		// A final, mutable buffer lets the anonymous Runnable hand the title back, since it may
		// only capture final locals.
		final StringBuffer b = new StringBuffer();
		if (SwingUtilities.isEventDispatchThread()) {
			b.append(jtp.getTitleAt(i));
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						b.append(jtp.getTitleAt(i));
					}
				});
			} catch(Exception e) {
				// If invokeAndWait is interrupted or getTitleAt throws, for example on an index
				// past the last tab, the assert fires only when assertions are enabled; otherwise
				// the buffer stays empty and an empty string is returned.
				assert false;
				// error but will never happen
			}
		}
		return b.toString();
	}

	/**
	 * Unlike its getter, this only queues the change and returns; a synchronizedGetTitleAt made
	 * later from another thread still sees the new title, because its invokeAndWait task runs
	 * after this one in the queue.
	 */
	public static void synchronizedSetTitleAt(final JTabbedPane jtp, final int i, final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jtp.setTitleAt(i, s);
			}
		});
	}

	/**
	 * Follows the same pattern as synchronizedGetTitleAt, returning the holder's initial 0 when
	 * invokeAndWait fails.
	 */
	public static int synchronizedGetComponentCount(final JTabbedPane jtp) {
		final IntegerHolder componentCountIntegerHolder = new IntegerHolder(0);
		if (SwingUtilities.isEventDispatchThread()) {
			componentCountIntegerHolder.setInteger(jtp.getComponentCount());
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						componentCountIntegerHolder.setInteger(jtp.getComponentCount());
					}
				});
			} catch(Exception e) {
				assert false;
				// error but will never happen
			}
		}
		return componentCountIntegerHolder.getInteger();
	}

	public static void remove(final JComponent cont, final Component comp) {
		// see add() above for implementation notes
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.remove(comp);
			}
		});
	}

	/**
	 * Takes any Container rather than a JComponent, so a frame's content pane can be emptied this
	 * way too.
	 */
	public static void removeAll(final Container cont) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.removeAll();
			}
		});
	}

	public static void revalidate(final JComponent cont) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.revalidate();
			}
		});
	}

	public static void repaint(final JComponent cont) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cont.repaint();
			}
		});
	}

	public static void dispose(final Window frame) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	public static void dispose(final WilyJDialog dialog) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
	}

	public static void programmaticallyForceClose(final WilyJDialog dialog) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.programmaticallyForceClose();
			}
		});
	}

	public static void setEnabled(final Action action, final boolean enableValue) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.setEnabled(enableValue);
			}
		});
	}

	public static void IExtendedAction_setIcon(final IExtendedAction action, final Icon icon) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.IExtendedAction_setIcon(icon);
			}
		});
	}

	public static void setVisible(final JFrame frame, final boolean newVisibleValue) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setVisible(newVisibleValue);
			}
		});
	}

	public static void toFront(final JFrame frame) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.toFront();
			}
		});
	}

	public static void pack(final Window window) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.pack();
			}
		});
	}

	public static void show(final Window window) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.setVisible(true);
			}
		});
	}

	/**
	 * Packing and showing in one Runnable means no other queued event runs between them, so the
	 * window appears already at its packed size.
	 */
	public static void packAndShow(final Window window) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.pack();
				window.setVisible(true);
			}
		});
	}

	/**
	 * Both steps share one Runnable, so the frame is made visible before forceToFrontWithFocus
	 * runs and nothing queued elsewhere comes between them.
	 */
	public static void showAndForceToFrontWithFocus(final ExtendedJFrame extendedJFrame) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				extendedJFrame.setVisible(true);
				extendedJFrame.forceToFrontWithFocus();
			}
		});
	}

	public static void packAndShowAndForceToFrontWithFocus(final ExtendedJFrame extendedJFrame) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				extendedJFrame.pack();
				extendedJFrame.setVisible(true);
				extendedJFrame.forceToFrontWithFocus();
			}
		});
	}

	public static void programmaticallyForceClose(final ExtendedJFrame extendedJFrame) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				extendedJFrame.programmaticallyForceClose();
			}
		});
	}

	public static void packAndShow(WilyJDialog dialogBeingArranged) {
		// No need to use invokeLater since this is implemented in terms of the next two operations
		pack(dialogBeingArranged);
		// The two queued tasks run pack before show because the event queue is first in, first
		// out, but an event queued by another thread meanwhile may run between them.
		show(dialogBeingArranged);
	}

	public static void pack(final WilyJDialog dialogBeingArranged) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialogBeingArranged.pack();
			}
		});
	}

	public static void show(final WilyJDialog dialogBeingArranged) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialogBeingArranged.show();
			}
		});
	}

	public static void hide(final ExtendedJFrame frame) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setVisible(false);
			}
		});
	}

	public static void sizeColumnsToFit(final JTable table, final int resizingColumn) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.sizeColumnsToFit(resizingColumn);
			}
		});
	}

	/**
	 * Mutable int box that lets the Runnable in synchronizedGetComponentCount pass the count back
	 * to the waiting caller.
	 */
	static class IntegerHolder {

		private int fInteger;

		public IntegerHolder(int initialInteger) {
			fInteger = initialInteger;
		}

		public int getInteger() {
			return fInteger;
		}

		public void setInteger(int integer) {
			fInteger = integer;
		}
	}
}
