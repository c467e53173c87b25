package com.dorratra.ui.swing.table;

import com.dorratra.ui.swing.grid.GridTableCellRenderer;

import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Basic JTable that provides a smarter Tooltip cell renderer for setting the tool tip.
 * The ToolTip will be the actual full text <u>only</u> if it won't all show in column.
 * 
 */
public class TooltipSavyJTable extends KeyboardAccessibleJTable {
	
	/**
	 * Keeps the serialized form stable for this class.
	 */
	private static final long serialVersionUID = -5913148139717530423L;

	public TooltipSavyJTable() {
	}//end TooltipSavyJTable

	public TooltipSavyJTable( TableModel dm ) {
		super( dm );
	}//end TooltipSavyJTable

	public TooltipSavyJTable( TableModel dm, TableColumnModel cm ) {
		super( dm, cm );
	}//end TooltipSavyJTable

	public TooltipSavyJTable( TableModel dm,
			TableColumnModel cm,
			ListSelectionModel sm ) {
		super( dm, cm, sm );
	}//end TooltipSavyJTable

	public TooltipSavyJTable( int numRows, int numColumns ) {
		super( numRows, numColumns );
	}//end TooltipSavyJTable

	public TooltipSavyJTable( Object[][] rowData, Object[] columnNames ) {
		super( rowData, columnNames );
	}//end TooltipSavyJTable

	public TooltipSavyJTable( Vector rowData, Vector columnNames ) {
		super( rowData, columnNames );
	}//end TooltipSavyJTable
	
	/**
	 * Creates default cell renderers for objects, 
	 * numbers, floats, doubles, dates, icons, and ImageIcons.
	 */
	@Override
	protected void createDefaultRenderers() {
		// The superclass defaults are created first so that any type not overridden below keeps
		// its standard renderer.
		super.createDefaultRenderers();
		// Object.class covers every type without a more specific renderer, so plain text cells get
		// the tooltip-on-overflow behaviour.
		setDefaultRenderer( Object.class, new TooltipSavyTableCellRenderer() );
		setDefaultRenderer( Number.class, new GridTableCellRenderer.NumberRenderer() );
		// Float values share the Double renderer.
		setDefaultRenderer( Float.class, new GridTableCellRenderer.DoubleRenderer() );
		setDefaultRenderer( Double.class, new GridTableCellRenderer.DoubleRenderer() );
		setDefaultRenderer( Date.class, new GridTableCellRenderer.DateRenderer() );
		// Icon and ImageIcon both need entries because renderer lookup is by class and an
		// ImageIcon would otherwise resolve to a different default.
		setDefaultRenderer( Icon.class, new GridTableCellRenderer.IconRenderer() );
		setDefaultRenderer( ImageIcon.class, new GridTableCellRenderer.IconRenderer() );
	}//createDefaultRenderers
	
}//end TooltipSavyJTable
