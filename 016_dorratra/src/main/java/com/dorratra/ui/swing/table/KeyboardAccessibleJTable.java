/*
 * A JTable with added keyboard access. Every constructor ends with initAccessibility, which
 * installs a focus listener, a key listener and key bindings. On focus the table selects its first
 * cell if no row is selected, and the bindings let the user sort, move and resize columns from the
 * keyboard. While Ctrl+Shift+Up or Ctrl+Shift+Down is held, the key listener sets a flag on a
 * SortedSelectionModel. The table refuses focus while it has no rows.
 */
package com.dorratra.ui.swing.table;

import com.dorratra.ui.vpat.KeyboardAccessDefinitions;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class KeyboardAccessibleJTable extends JTable {
	private static final long serialVersionUID = -2074681658915385015L;

	public KeyboardAccessibleJTable() {
		initAccessibility();
	}
	
	public KeyboardAccessibleJTable(TableModel dm) {
		super(dm);
		initAccessibility();
	}
	
	public KeyboardAccessibleJTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initAccessibility();
	}
	
	public KeyboardAccessibleJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		initAccessibility();
	}
	
	public KeyboardAccessibleJTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		initAccessibility();
	}
	
	public KeyboardAccessibleJTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		initAccessibility();
	}
	
	public KeyboardAccessibleJTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		initAccessibility();
	}

	private void initAccessibility()
	{
 	  // Selecting cell 0,0 gives keyboard users a starting point. Row 0 exists here because
 	  // isFocusable refuses focus to a table with no rows.
 	  addFocusListener(new FocusAdapter() {
  		@Override
			public void focusGained(FocusEvent e) {
        if( getSelectedRow() < 0 ) { 
        	setColumnSelectionInterval(0,0);
        	setRowSelectionInterval(0, 0);
        }
      }
    });
    
    addKeyListener(new KeyAdapter() {
      // Navigation mode turns on only when Ctrl and Shift are both held with Up or Down, and only
      // if the selection model is a SortedSelectionModel.
      public void keyPressed(KeyEvent e) {
        if((e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) && e.isShiftDown() && e.isControlDown()) {
          ListSelectionModel aModel = getSelectionModel();
          if(aModel instanceof SortedSelectionModel) {
            SortedSelectionModel sortedModel = (SortedSelectionModel)aModel;
            sortedModel.setVpatNavigation(true);
          }
        }
      }
      // Releasing Up or Down turns the mode off whatever modifiers are held, so the mode does not
      // outlast the key press.
      public void keyReleased(KeyEvent e) {
        if((e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)) {
          ListSelectionModel aModel = getSelectionModel();
          if(aModel instanceof SortedSelectionModel) {
            SortedSelectionModel sortedModel = (SortedSelectionModel)aModel;
            sortedModel.setVpatNavigation(false);
          }
        }
      }
		});

   KeyStroke aDownStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
   KeyStroke aUpStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
   KeyStroke aCtrlSStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
   KeyStroke aCtrlShiftSStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
   // ActionEvent.CTRL_MASK has the same value as the older InputEvent.CTRL_MASK, which KeyStroke
   // accepts alongside the newer DOWN_MASK values used above.
   final KeyStroke ksLeft = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK);
	 final KeyStroke ksRight = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK);
	 final KeyStroke ksIncWidth = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, ActionEvent.CTRL_MASK);
	 final KeyStroke ksDecWidth = KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, ActionEvent.CTRL_MASK);
	 
	 // The extra navigation keys and the sort keys go into the ancestor-of-focused map, so they
	 // also work while a child such as a cell editor has focus. The move and resize keys go into
	 // the default WHEN_FOCUSED map.
	 InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	 
	 if(inputMap != null) {
	 	 // The extra keys are bound to the action names that plain Up and Down already have, so
	 	 // they move the selection the same way.
	 	 inputMap.put(KeyboardAccessDefinitions.kDownVpatKey, inputMap.get(aDownStroke));
	   inputMap.put(KeyboardAccessDefinitions.kUpVpatKey, inputMap.get(aUpStroke));
	   
	   // Ctrl+S sorts with the Shift flag off and Ctrl+Shift+S with it on. Both go through
	   // SorterAction.
	   inputMap.put(aCtrlSStroke,  "SorterAction");
	   getActionMap().put("SorterAction", new SorterAction(false));
	   
	   inputMap.put(aCtrlShiftSStroke,  "SorterShiftAction");     
	   getActionMap().put("SorterShiftAction" , new SorterAction(true));
	   
	   getInputMap().put(ksLeft, "MoveLeft");
	   getInputMap().put(ksRight, "MoveRight");
	   
	   getActionMap().put("MoveRight", new MoveColumnRightAction());
	   getActionMap().put("MoveLeft", new MoveColumnLeftAction());

	   getInputMap().put(ksIncWidth, "IncrWidth");
	   getInputMap().put(ksDecWidth, "DecrWidth");
	   
	   // Each press changes the preferred width of the selected column by 20 pixels, wider or
	   // narrower.
	   getActionMap().put("IncrWidth", new AdjustColumnWidthAction(20));
	   getActionMap().put("DecrWidth", new AdjustColumnWidthAction(-20));
	 }
	}
	
	/**
	 * Adds a fixed amount to the preferred width of the selected column. The column is looked up
	 * by its view index on the column model.
	 */
	private class AdjustColumnWidthAction extends AbstractAction
	{
		private int fAddToWidth = 0;
		private static final long serialVersionUID = 1L;
		
		public AdjustColumnWidthAction(int addToWidth)
		{
			fAddToWidth = addToWidth;
		}
		private static final String KINCREASE_COLUMN_WIDTH = "IncrWidth";
		private static final String KDECREASE_COLUMN_WIDTH = "DecrWidth"; 
		public void actionPerformed(ActionEvent e) {
			
			// A column must be selected, because the view index is used directly on the column
			// model.
			TableColumn column = getColumnModel().getColumn(getSelectedColumn());
			column.setPreferredWidth(column.getPreferredWidth() + fAddToWidth);
		}
	}
	
	private class MoveColumnLeftAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private static final String KMOVE_COLUMN_LEFT = "MoveLeft";
		public void actionPerformed(ActionEvent e) {
			int index = getSelectedColumn();
			
			// The leftmost column stays where it is.
			if (index == 0)	return;
			
			moveColumn(index, index - 1);
		}
	}

	private class MoveColumnRightAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		private static final String KMOVE_COLUMN_RIGHT = "MoveRight";
		public void actionPerformed(ActionEvent e) {
			int index = getSelectedColumn();	

			// The rightmost column stays where it is. getColumnCount counts view columns, matching
			// the view index that getSelectedColumn returns.
			if (index == getColumnCount() - 1) return;
			
			moveColumn(index, index + 1);
		}
	}
	
	private class SorterAction extends AbstractAction
	{
		private static final long serialVersionUID = 900622502859541330L;
		private static final String kSorting = "SorterAction";
		private static final String kShiftSorting = "SorterShiftAction";
		private boolean fShiftDown;
		
		public SorterAction(boolean isShiftDown)
		{
			fShiftDown = isShiftDown;
		}
		
    /**
     * Converts the selected view column to a model index, which is why columnIndexInModel is
     * passed as true. Does nothing when no column is selected or when the model cannot sort.
     */
    public void actionPerformed(ActionEvent e) {
      int column = getSelectedColumn();

      if(column != -1) {
      	TableModel aModel = getModel();
      	if(aModel instanceof ITableWithSortableColumns) {
      		ITableWithSortableColumns sortableTable = (ITableWithSortableColumns)aModel;
      		sortableTable.sortColumn(convertColumnIndexToModel(column), true, fShiftDown);
      	}
      }
    }
	}
	
	/**
	 * An empty table takes no focus, so focus traversal passes over it, and the focus handler
	 * above always has a row 0 to select.
	 */
	public boolean isFocusable() 
	{
		if( getRowCount() <= 0) return false;
		
		return true;
	}
}
