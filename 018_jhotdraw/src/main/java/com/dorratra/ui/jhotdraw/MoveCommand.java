/*
 * Moves every selected figure of the editor's view by a fixed offset as an undoable command.
 * execute records the current selection as the undo activity's affected figures and shifts them by
 * dx and dy. The nested UndoActivity holds a link to the command, so undo and redo reuse the same
 * offset with sign -1 or +1. The command is executable only while at least one figure is selected.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.FigureTransferCommand;
import CH.ifa.draw.util.Undoable;
import CH.ifa.draw.util.UndoableAdapter;

/**
 * This class offers a command that can be used to move a set a figures.
 * 
 */
public class MoveCommand extends FigureTransferCommand {
	
	/**
	 * Fixed at construction, so undo and redo replay exactly the offset of the original move.
	 */
	private final int fDx;
	private final int fDy;
	
	public MoveCommand(String name, DrawingEditor editor, int dx, int dy) {
		super(name, editor);
		fDx = dx;
		fDy = dy;
	}
	
	/**
	 * Performs this command as a user initiated command.
	 */
	public void execute() {
		super.execute();
		// record the moved selection so the move can be undone
		setUndoActivity(createUndoActivity());
		// Must follow setUndoActivity, since getUndoActivity returns the activity created just
		// before.
		getUndoActivity().setAffectedFigures(view().selectionElements());
		((UndoActivity)getUndoActivity()).moveFiguresForwards();
	}
	
	protected boolean isExecutableWithView() {
		if (view().selectionCount() > 0) {
			return true;
		} else
			return false;
	}
	
	protected Undoable createUndoActivity() {
		return new UndoActivity(this);
	}
	
	public static class UndoActivity extends UndoableAdapter {
		
		final MoveCommand moveCommand;
		
		public UndoActivity(MoveCommand p) {
			super(p.view());
			moveCommand = p;
			setUndoable(true);
			setRedoable(true);
		}
		
		public boolean undo() {
			// The move back runs only when the base undo reports success.
			if (super.undo()) {
				moveFiguresBackwards();
				return true;
			}
			return false;
		}
		
		public void moveFiguresForwards() {
			moveAffectedFigures(1);
		}
		
		public void moveFiguresBackwards() {
			moveAffectedFigures(-1);
		}
		
		/**
		 * The sign multiplies both offsets: with dx 5 and dy -3, an adjustment of -1 calls
		 * moveBy(-5, 3), reversing a forward move of (5, -3); checkDamage then has the view
		 * process the changed areas.
		 */
		public void moveAffectedFigures(int whichAdjustment) {
			FigureEnumeration fe = getAffectedFigures();
			while (fe.hasMoreElements()) {
				Figure f = fe.nextFigure();
				f.moveBy(whichAdjustment * moveCommand.fDx, whichAdjustment * moveCommand.fDy);
			}
			moveCommand.view().checkDamage();
		}
		
		public boolean redo() {
			if (isRedoable()) {
				moveFiguresForwards();
				return true;
			} else {
				return false;
			}
		}
	}
}
