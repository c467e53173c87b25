package com.dorratra.ui.swing.grid;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model holding one row object of type T per row; cell values are read by calling the
 * no-argument method named in each column's specification on the row object.
 */
public class GridTableModel<T> extends AbstractTableModel {

   private static final long serialVersionUID    = 1L;

   private GridTableColumnModel     fColumnModel;

   private Grid<T>                  fGrid;

   private Vector<T>                fDataVector;

   private GridColumnSpecification[]  fColSpecs;

   /**
    * Stays false until initializeColumns gets a non-empty array; setData and addData(T) drop their
    * input while it is false.
    */
   private boolean                  fInitialized = false;

   /**
    * Creates the model for the specified column model and grid
    * 
    * @param columnModel
    * @param grid
    */
   public GridTableModel(final GridTableColumnModel columnModel, final Grid<T> grid) {
      super();
      fColumnModel = columnModel;
      fGrid = grid;
      fDataVector = new Vector<T>();
   }

   /**
    * Initializes this model with the specified column specifications
    * 
    * @param colSpecs
    *           Column specifications
    */
   public void initializeColumns(final GridColumnSpecification[] colSpecs) {
      // A null or empty array leaves the model uninitialized and adds no columns, but change
      // listeners are still notified below.
      if (colSpecs != null && colSpecs.length > 0) {
         fInitialized = true;
         // Model indexes run 0..n-1 in array order, so column i of the specification array reads
         // model column i.
         int modelIndex = 0;
         Vector<GridTableColumn> columns = new Vector<GridTableColumn>();
         for (int i = 0; i < colSpecs.length; i++) {
            columns.addElement(createColumn(colSpecs[i], modelIndex++));
         }
         fColumnModel.addColumns(columns);
         // Keeps a private copy so later changes to the caller's array do not alter the stored
         // specifications.
         fColSpecs = new GridColumnSpecification[colSpecs.length];
         System.arraycopy(colSpecs, 0, fColSpecs, 0, colSpecs.length);
         // Update TableModelListeners (i.e. the table)
         fireTableDataChanged();
         // The grid's table is notified directly as well as through the listener list.
         fGrid.getTable().tableChanged(new TableModelEvent(this));
      }
      // Update ChangeListeners (i.e. the scroller)
      fireStateChanged();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getRowCount()
    */
   public int getRowCount() {
      return fDataVector.size();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getColumnCount()
    */
   public int getColumnCount() {
      return fColumnModel.getColumnCount();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getColumnName(int)
    */
   @Override
   public String getColumnName(final int col) {
      String title = null;
      // Out-of-range columns give a null title instead of an exception.
      if (col >= 0 && col < getColumnCount()) {
         GridTableColumn column = getColumnForModelIndex(col);
         title = column.getTitle();
      }
      return title;
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#isCellEditable(int, int)
    */
   @Override
   public boolean isCellEditable(final int row, final int col) {
      boolean editable = false;
      // Cells outside the current rows or columns are never editable.
      if (row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount()) {
         GridTableColumn column = getColumnForModelIndex(col);
         editable = column.isEditable();
      }
      return editable;
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   public Object getValueAt(final int row, final int col) {
      Object value = null;
      if (row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount()) {
         GridTableColumn column = getColumnForModelIndex(col);
         Object obj = fDataVector.get(row);
         // A null method name gives back the row object itself; a failing call in the chain gives
         // null.
         value = getValue(obj, column.getMethodName());
         GridColumnFormatter formatter = column.getFormatter();
         if (formatter != null) {
            // The formatter is applied even when the looked-up value is null.
            value = formatter.format(value);
         }
      }
      return value;
   }

   /**
    * Returns tooltip value at specified row and column
    * 
    * @param row
    *           Row number (zero-based)
    * @param col
    *           Column number (zero-based)
    * @return tooltip value, or <code>null</code> if the column has none
    */
   public Object getTooltipValueAt(final int row, final int col) {
      Object value = null;
      if (row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount()) {
         GridTableColumn column = getColumnForModelIndex(col);
         Object obj = fDataVector.get(row);
         value = getValue(obj, column.getTooltipMethodName());
         // getValue returns the row object unchanged when the tooltip method name is null, so this
         // means no tooltip column was set.
         if (value == obj) {
            value = null;
         }
      }
      return value;
   }

   /**
    * Returns <code>true</code> if this model has been initialized with columns
    * 
    * @return
    */
   public boolean isInitialized() {
      return fInitialized;
   }

   /**
    * Returns object at specified row
    * 
    * @param row
    *           Row number (zero-based)
    * @return object at specified row
    */
   public T getDataAt(int row) {
      T rowObj = null;
      if (row >= 0 && row < getRowCount()) {
         rowObj = fDataVector.get(row);
      }
      return rowObj;
   }

   /**
    * getData
    * 
    * @return
    */
   public Vector<T> getData() { 
      // The returned vector is new, but it holds the same row objects, not copies of them.
      Vector<T> data = new Vector<T>();
      // Return a copy, not the internal data vector
      for(T tuple : fDataVector) 
         data.add(tuple);
      return data;
   }

   /**
    * Replaces the model data with a copy of the given collection and notifies listeners. Data is only taken over once
    * the model has been initialized.
    * 
    * @param data
    */
   public void setData(Vector<T> data) {
      // Old rows are always cleared, even when the new data is dropped because the model is
      // uninitialized or the input is null or empty.
      fDataVector.clear();
      if (data != null && data.size() > 0 && fInitialized) {
         for (T tuple : data)
            fDataVector.add(tuple);
      }
      // Update listeners - table and scroller
      fireTableDataChanged();
      fGrid.getTable().tableChanged(new TableModelEvent(this));
      fireStateChanged();
   }

   /**
    * addData
    * 
    * @param data
    */
   public void addData(T data) {
      // Null rows and rows added before initialization are ignored; listeners are still notified
      // below.
      if (data != null && fDataVector != null && fInitialized) {
         fDataVector.add(data);
         // Update TableModelListeners (i.e. the table)
         int row = fGrid.getTable().getSelectedRow(); 
         fireTableDataChanged();
         fGrid.getTable().tableChanged(new TableModelEvent(this));
         // Stickiness
         if(row >= 0 && row < fGrid.getTable().getRowCount())
           fGrid.getTable().setSelectedRow(row);
      }
      // Runs on every call, so a successful add notifies the table twice.
      fireTableDataChanged();
      fGrid.getTable().tableChanged(new TableModelEvent(this));
      fireStateChanged();
   }

   /**
    * addData
    * 
    * @param data
    */
   public void addData(Vector<T> data) {
      // Unlike addData(T), this one does not check fInitialized, and the rows it adds are not
      // checked for null.
      if (data != null && fDataVector != null) {
         fDataVector.addAll(data);
         // Update TableModelListeners (i.e. the table)
         int row = fGrid.getTable().getSelectedRow(); 
         fireTableDataChanged();
         fGrid.getTable().tableChanged(new TableModelEvent(this));
         // Stickiness
         if(row >= 0 && row < fGrid.getTable().getRowCount())
           fGrid.getTable().setSelectedRow(row);
      }
      fireTableDataChanged();
      fGrid.getTable().tableChanged(new TableModelEvent(this));
      fireStateChanged();
   }

   /**
    * Creates column object from the specified column specification
    * 
    * @param colSpec
    *           Column specification object
    * @param modelIndex
    *           Column model index
    * @return column object
    */
   private GridTableColumn createColumn(final GridColumnSpecification colSpec, final int modelIndex) {
      return new GridTableColumn(modelIndex, colSpec.getTitle(), colSpec.getMethodName(), colSpec
               .getTooltipMethodName(), colSpec.isEditable(), colSpec.getFormatter(), colSpec.getAlignment().getValue(),
               colSpec.getWidth(), colSpec.getCellRenderer());
   }

   /**
    * Returns the column whose model index is the specified one, whatever its view position
    * 
    * @param col
    *           Column model index
    * @return column object, or <code>null</code> if none has that model index
    */
   private GridTableColumn getColumnForModelIndex(final int col) {
      for (int i = 0; i < fColumnModel.getColumnCount(); i++) {
         GridTableColumn column = (GridTableColumn) fColumnModel.getColumn(i);
         if (column.getModelIndex() == col) {
            return column;
         }
      }
      return null;
   }

   /**
    * getValue Gets the value of the specified object by invoking the specified method name on the object's class.
    * 
    * @param obj
    * @param methodName
    * @return
    */
   private static Object getValue(final Object obj, final String methodName) {
      // With a null object or a null method name the input is returned unchanged.
      Object value = obj;
      if ((obj != null) & (methodName != null)) {
         // Methods can be a .-delimited list
         // e.g. "getFirstName.toUpperCase"
         List<String> methodList = new ArrayList<String>();
         // Empty segments are skipped, so "getName..trim" acts like "getName.trim".
         StringTokenizer tokenizer = new StringTokenizer(methodName, ".");
         while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            methodList.add(token);
         }
         for (String mName : methodList) {
            // A null result stops the chain and null is returned.
            if (mName != null && value != null) {
               // Perform method call indicated by the method name
               try {
                  Class<?> clazz = value.getClass();
                  // Only public methods that take no arguments can be found; a missing method,
                  // access problem or thrown exception gives null.
                  Method method = clazz.getMethod(mName, null);
                  value = method.invoke(value, null);
               }
               catch (Exception e) {
                  value = null;
                  break;
               }
            }
            else {
               break;
            }
         }
      }
      return value;
   }

   /**
    * Adds a change listener to this model.
    * 
    * @param listener
    *           ChangeListener to be added
    */
   public void addChangeListener(ChangeListener listener) {
      listenerList.add(ChangeListener.class, listener);
   }

   /**
    * Removes change listener from target table
    * 
    * @param listener
    *           ChangeListener to be removed
    */
   public void removeChangeListener(ChangeListener listener) {
      listenerList.remove(ChangeListener.class, listener);
   }

   /**
    * Notifies all registered change listeners that the state changed.
    */
   private void fireStateChanged() {
      // Guaranteed to return a non-null array
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == ChangeListener.class) {
            // A new event is made for each ChangeListener.
            ChangeEvent event = new ChangeEvent(this);
            ((ChangeListener) listeners[i + 1]).stateChanged(event);
         }
      }
   }
}
