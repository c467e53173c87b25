/*
 * A table model that maps its own row index to the wrapped model's row.
 */
package com.dorratra.ui.swing.table;

import javax.swing.table.TableModel;

public interface ITableModelWrapper extends TableModel
{
  int getWrappedModelRow(int row);
}
