package com.dorratra.ui.swing;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.concurrent.Executor;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A dialog that is a little more customizable than the message dialogs. This is used primarily as a message only dialog without any action. Its default close
 * operation is to not close (i.e. DO_NOTHING_ON_CLOSE). A call to execute() must be done to put it away.
 */
public class WorkingDialog extends JDialog {
    /**
     * WorkingDialog constructor comment.
     * 
     * @param frame
     *            Dialog parent
     * @param title
     *            dialog title
     * @param message
     *            dialog message
     * @param modal
     *            if true, dialog is modal
     */
    public WorkingDialog(Frame frame, String title, String message, boolean modal) {
        super(frame, title, modal);

        fMessageLabel = new JLabel(message);
        // add an empty border around the text
        fMessageLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // ShowDialog is also the lock used by setDone, so it must be created before any call to
        // execute.
        fDone = new ShowDialog(false);

        getContentPane().add(fMessageLabel);
        pack();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Run an executable task and then hide the dialog.
     * 
     * @param executor
     *            the executor that runs the task
     * @param runnable
     *            the task to run
     */
    public void execute(Executor executor, java.lang.Runnable runnable) {
    	ExecuteRunnableAndHideDialogRunnable myRunnable = new ExecuteRunnableAndHideDialogRunnable(runnable);
        executor.execute(myRunnable);
        // If the task has already finished, the dialog is not shown. A modal dialog blocks here
        // until the task hides it.
        if (!getDone()) {
            setVisible(!getDone());
        }
    } // execute

    /**
     * Set the dialog's message on the event dispatch thread.
     * 
     * @param message
     *            the new message
     */
    public void setMessageAsync(final String message) {
        SwingUtilities.invokeLater(
        	new Runnable() {
        		public void run() { setMessage(message); }
        	}
        );
    }

    public void setMessage(String message) {
        fMessageLabel.setText(message);
    }

    private class ExecuteRunnableAndHideDialogRunnable implements Runnable {
    	public ExecuteRunnableAndHideDialogRunnable(Runnable runnable) {
			fRunnable = runnable;
		}
		private final Runnable fRunnable;
		
		public void run() {
			try {
				fRunnable.run();
			}
			finally {
				// The finally block hides the dialog even when the task throws; without it a modal
				// dialog could stay open. The hide is queued on the event thread, so it runs after a
				// show that execute has already begun there.
				setDone(true);
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() { WorkingDialog.this.setVisible(false); }
					}
				);
			}
		}
    }
    
    /**
     * Inner class that holds a boolean value. Used for signaling whether the modal dialog should hide or not.
     */
    private class ShowDialog {
        boolean fDone;

        ShowDialog(boolean done) {
            fDone = done;
        }

        public boolean isDone() {
            return fDone;
        }

        public void setDone(boolean done) {
            fDone = done;
        }
    }

    private JLabel fMessageLabel;
    private ShowDialog fDone;

    /**
     * Reads are not synchronized, while writes in setDone are.
     */
    public boolean getDone() {
        return fDone.isDone();
    }

    public void setDone(boolean done) {
        synchronized (fDone) {
            fDone.setDone(done);
        } // synchronized
    } // setDone

    
	private static final long serialVersionUID = 3065626144845355808L;
}
