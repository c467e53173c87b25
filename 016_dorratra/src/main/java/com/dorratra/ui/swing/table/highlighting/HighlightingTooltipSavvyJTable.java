/*
 * Extends a tooltip-aware JTable so users can color rows or cells through a right-click or
 * Ctrl+F11 popup, with every cell renderer painting the colors of matching highlighters. Each
 * constructor runs initialize, which creates the shared lists and the mouse and key listeners and
 * loads eleven background/foreground color packs with their localized names. showPopup builds the
 * menu from three sources: creator factories that apply to the clicked model column, the current
 * editable highlighters, and external context-menu providers. Choosing a color runs a creator that
 * adds a highlighter and marks its pack used, so that color drops out of later menus until the
 * highlighter is removed. Renderers call getHighlighters and use the first highlighter that
 * matches, so list order decides priority.
 */
package com.dorratra.ui.swing.table.highlighting;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.swing.table.TooltipSavyJTable;
import com.dorratra.util.HashCodeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class HighlightingTooltipSavvyJTable extends TooltipSavyJTable {

	private static final long serialVersionUID = 1L;

	/**
	 * One striping highlighter shared by every instance of this table; initialize creates it on
	 * first use and never replaces it.
	 */
	private static AHighlighter sDefaultTableStripingHighlighter;

	/**
	 * Highlighters added by code rather than by users; showPopup never lists them, so users cannot
	 * remove or reorder them.
	 */
	protected ArrayList fNonEditableHighlighterList;
	/**
	 * User-editable highlighters in priority order; this order is what the Move actions change and
	 * what the popup shows.
	 */
	protected ArrayList fHighlighterList;
	
	protected ArrayList fHighlighterCreatorActionFactoriesList;
	protected ArrayList fContextMenuProviders;

	/**
	 * Available ColorPacks, index-aligned with fColorNamesList and fSelectedColorNamesList;
	 * showPopup walks packs and names in step.
	 */
	protected ArrayList fColorList;
	protected ArrayList fColorNamesList;
	protected ArrayList fSelectedColorNamesList;
	/**
	 * Packs currently held by editable highlighters; one entry is added per highlighter, so
	 * duplicates are possible, and each removal drops only one match.
	 */
	protected ArrayList fUsedColorList;
	
	private HighlightingTooltipSavyJTableMouseListener fMouseListener;
	private HighlightingTooltipSavyJTableKeyListener fKeyListener;
	
	private boolean fSelectOnRightClick = true;

	/** Generic services supplied by the caller */
	private IGenericServices fGenericServices;
	
	// Color Packs
	public static final Color[] backgroundColors = new Color[] {
	    	new Color(148, 251, 166), new Color(247, 245, 129), new Color(254, 175, 177), 
	    	new Color(255, 122, 122), new Color(88, 88, 222),
	    	new Color(81,202,228), new Color(109, 29, 157),
	    	new Color(5, 164, 175), new Color(158, 56, 158), new Color(35, 152, 212),
	    	new Color(132, 196, 255)};
	
		
	
	/**
	 * Constructor; just calls super()
	 */
	public HighlightingTooltipSavvyJTable() {
		super();
		initialize();
	}

	
	public HighlightingTooltipSavvyJTable(TableModel dm) {
		super(dm);
		initialize();
	}


	public HighlightingTooltipSavvyJTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		initialize();
	}


	public HighlightingTooltipSavvyJTable(TableModel dm,
			TableColumnModel cm, ListSelectionModel sm) {
		super(dm, cm, sm);
		initialize();
	}


	public HighlightingTooltipSavvyJTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		initialize();
	}


	public HighlightingTooltipSavvyJTable(Object[][] rowData,
			Object[] columnNames) {
		super(rowData, columnNames);
		initialize();
	}


	public HighlightingTooltipSavvyJTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		initialize();
	}

	/**
	 * Lets the caller specify the Generic Services to be used
	 */
	public HighlightingTooltipSavvyJTable(IGenericServices genericServices) {
		super();
		initialize();
		fGenericServices = genericServices;
	}

	/**
	 * The null guards matter because JTable's constructor calls createDefaultRenderers before this
	 * runs, and they keep a listener from being registered twice if initialize is called again.
	 */
	protected void initialize() {
		if (sDefaultTableStripingHighlighter == null) {
			sDefaultTableStripingHighlighter = 
				new TableStripingHighlighter(new Color(237,243, 254), 
						Color.black);
		}

		if (fNonEditableHighlighterList == null) {
			fNonEditableHighlighterList = new ArrayList();
		}
		
		if (fHighlighterList == null) {
			fHighlighterList = new ArrayList();
		}

		if (fHighlighterCreatorActionFactoriesList == null) {
			fHighlighterCreatorActionFactoriesList = new ArrayList();
		}
		
		if (fContextMenuProviders == null) {
			fContextMenuProviders = new ArrayList();
		}

		if (fColorList == null) {
			fColorList = new ArrayList();
		}

		if (fColorNamesList == null) {
			fColorNamesList = new ArrayList();
		}

		if (fSelectedColorNamesList == null) {
			fSelectedColorNamesList = new ArrayList();
		}

		if (fUsedColorList == null) {
			fUsedColorList = new ArrayList();
		}

		if (fMouseListener == null) {
			fMouseListener = new HighlightingTooltipSavyJTableMouseListener();
			addMouseListener(fMouseListener);
		}
		
		if (fKeyListener == null) {
			fKeyListener = new HighlightingTooltipSavyJTableKeyListener();
			addKeyListener(fKeyListener);
		}

		initializeColorPacks();
	}

	/**
	 * Index-matched pair to backgroundColors; both arrays must have the same length, because the
	 * loop below reads foregroundColors at every index of backgroundColors.
	 */
	protected void initializeColorPacks() {

		Color foregroundColors[] = new Color[] {
				Color.black, Color.black, Color.black, Color.black, Color.white, 
				Color.black, Color.white, Color.black, Color.white, Color.black, Color.black};

		// The order of these names must follow backgroundColors, because showPopup pairs each pack
		// with the name at the same position to set the menu item's accessible name.
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.greenColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.yellowColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.orangeColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.pinkColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.darkBlueColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.lightBlueColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.violetColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.aquaColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.magentaColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.blueColor"));
		this.fColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Highlighted.skyBlueColor"));
		
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.greenColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.yellowColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.orangeColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.pinkColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.darkBlueColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.lightBlueColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.violetColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.aquaColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.magentaColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.blueColor"));
		this.fSelectedColorNamesList.add(com.dorratra.ui.vpat.Messages.getString("Selected.skyBlueColor"));
		

	    // Builds one ColorPack per background color, so fColorList ends up with eleven packs in
	    // array order; that order decides which color getFirstUnusedColorPack returns first.
	    for(int x = 0; x < backgroundColors.length; x++) {
	    		fColorList.add(new ColorPack(backgroundColors[x], foregroundColors[x]));
	    }
	    
	}
    /**
     *  Registers lazily loaded highlighting-aware renderers by column class.
     */
	protected void createDefaultRenderers() {

		// Replaces the table's renderer map, which JTable fills during its own constructor; the
		// class names below are resolved only when a renderer is first fetched.
		defaultRenderersByColumnClass = new UIDefaults();

		// Objects
		setLazyRenderer(Number.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyNumberRenderer");
		// ProxyLazyValue instantiates these nested classes by their binary names through a public
		// no-argument constructor, so renaming or moving a nested renderer silently breaks its
		// entry.
		setLazyRenderer(Float.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyDoubleRenderer");
		setLazyRenderer(Double.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyDoubleRenderer");
		setLazyRenderer(Date.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyDateRenderer");
		setLazyRenderer(Icon.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyIconRenderer");
		setLazyRenderer(ImageIcon.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyIconRenderer");
		setLazyRenderer(Boolean.class, "com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable$HighlightingTooltipSavvyBooleanRenderer");

		// Default cell Renderer for Object
		setDefaultRenderer(Object.class, new DefaultHighlightingTooltipSavvyTableCellRenderer());

	}

	public boolean getSelectOnRightClick() {
		return fSelectOnRightClick;
	}
	
	public void setSelectOnRightClick(boolean val) {
		this.fSelectOnRightClick = val;
	}

	/**
	 * Duplicates are ignored through contains, which relies on the factory's equals.
	 */
	public synchronized void addHighlighterCreatorActionFactory(HighlighterCreatorFactory factory) {
		if (this.fHighlighterCreatorActionFactoriesList.contains(factory) == false) {
			this.fHighlighterCreatorActionFactoriesList.add(factory);
		}
	}

	public synchronized void removeHighlighterCreatorActionFactory(HighlighterCreatorFactory factory) {
		this.fHighlighterCreatorActionFactoriesList.remove(factory);
	}

	public synchronized void addNonEditableHighlighterCreatorActionFactory(AHighlighter highlighter) {
		if (this.fNonEditableHighlighterList.contains(highlighter) == false) {
			this.fNonEditableHighlighterList.add(highlighter);
		}
	}

	public synchronized void removeNonEditableHighlighterCreatorActionFactory(AHighlighter highlighter) {
		this.fNonEditableHighlighterList.remove(highlighter);
	}

	/**
	 * Shortcut to add the default table striping highlighter
	 * 
	 * This modifies the background color of table rows and is not editable by users.
	 */
	public synchronized void addDefaultTableStripingHighlighter() {
		// Because the striping highlighter is static, adding it here shares the same instance with
		// every other table that adds it.
		if (this.fNonEditableHighlighterList.contains(sDefaultTableStripingHighlighter) == false) {
			this.fNonEditableHighlighterList.add(sDefaultTableStripingHighlighter);
		}
	}

	public synchronized void removeDefaultTableStripingHighlighter() {
		this.fNonEditableHighlighterList.remove(sDefaultTableStripingHighlighter);
	}

	/**
	 * @return editable highlighters followed by non-editable ones
	 */
	public AHighlighter [] getHighlighters() {
		// Editable highlighters come first so that a user's choice wins over striping; renderers
		// stop at the first highlighter that matches. For example, with editable [A, B] and
		// non-editable [S] the result is [A, B, S].
		AHighlighter [] editableHighlighters =
			(AHighlighter [])this.fHighlighterList.toArray(new AHighlighter[0]);
		AHighlighter [] nonEditableHighlighters =
			(AHighlighter [])this.fNonEditableHighlighterList.toArray(new AHighlighter[0]);
		AHighlighter [] allHighlighters = 
			new AHighlighter[editableHighlighters.length + nonEditableHighlighters.length];
		
		for(int x = 0; x < editableHighlighters.length; x++) {
			allHighlighters[x] = editableHighlighters[x];
		}
		
		for(int x = 0; x < nonEditableHighlighters.length; x++) {
			allHighlighters[x + editableHighlighters.length] = nonEditableHighlighters[x];
		}
		
		return allHighlighters;
	}

	public AHighlighter [] getEditableHighlighters() {
		return (AHighlighter [])this.fHighlighterList.toArray(new AHighlighter[0]);
	}

	public AHighlighter [] getNonEditableHighlighters() {
		return (AHighlighter [])this.fNonEditableHighlighterList.toArray(new AHighlighter[0]);
	}

	public synchronized void addContextMenuProvider(IContextMenuProvider provider) {
		if (this.fContextMenuProviders.contains(provider) == false) {
			this.fContextMenuProviders.add(provider);
		}
	}

	public synchronized void removeContextMenuProvider(IContextMenuProvider provider) {
		this.fContextMenuProviders.remove(provider);
	}

	/**
	 * Removes from the front until the list is empty, releasing each highlighter's color pack so
	 * the popup offers it again; the repaint happens outside the lock.
	 */
	public void removeAllCurrentHighlighters() {
		AHighlighter removedHighlighter;

		synchronized (this) {
			while(this.fHighlighterList.size() != 0) {
				removedHighlighter = (AHighlighter)this.fHighlighterList.remove(0);
	
				// Remove Used Color From List
				this.fUsedColorList.remove(new ColorPack(removedHighlighter.getBackgroundColor(),
						removedHighlighter.getForegroundColor()));
			}
		}

		// Cause table to repaint to remove highlights
		repaint();
	}

	/**
	 * A null highlighter is ignored, but the table still repaints.
	 */
	public void addHighlighter(AHighlighter highlighter) {
		synchronized (this) {
			if (highlighter != null) {
				this.fHighlighterList.add(highlighter);
	
				// Add Used Color To List
				this.fUsedColorList.add(new ColorPack(highlighter.getBackgroundColor(),
						highlighter.getForegroundColor()));
			}
		}

		// Cause table to repaint to draw new highlighter
		repaint();
	}

	/**
	 * @return the first color pack not yet in use, or null if all are used
	 */
	public synchronized ColorPack getFirstUnusedColorPack() {
		// Walks packs in fColorList order; with the first two packs in use, this returns the
		// third. Returns null once all eleven are used.
		ColorPack nextPack;

		for(Iterator it = this.fColorList.iterator(); it.hasNext();) {
			nextPack = (ColorPack)it.next();

			// Return the first color pair that is not used yet
			if (this.fUsedColorList.contains(nextPack) == false) {
				return nextPack;
			}
		}

		return null;
	}

	/**
	 * Fills the given popup and leaves showing it to the caller; an index of -1 (a click outside
	 * any cell, or no selection) leaves the popup empty.
	 */
	protected void showPopup(int selectionRow, int selectionColumn, 
			JPopupMenu popup) {

		// Do nothing if we do not have a selected row
		if (selectionRow == -1 || selectionColumn == -1) {
			return;
		}

		// Set Selected row to be current row
		if (fSelectOnRightClick) {
			setRowSelectionInterval(selectionRow, selectionRow);
		}

		// Get Selected Column
		int modelColumnIndex = this.convertColumnIndexToModel(selectionColumn);
		
		Iterator it, factoriesIterator;

		ArrayList applicableFactories = new ArrayList();

		for(factoriesIterator = this.fHighlighterCreatorActionFactoriesList.iterator();
				factoriesIterator.hasNext();) {
			HighlighterCreatorFactory factory = (HighlighterCreatorFactory)factoriesIterator.next();

			int factoryIndexes[] = factory.getApplicableModelIndexes();

			// A factory is added once for each matching index, so a factory that lists the same
			// column twice gets two submenus.
			for (int x=0; x <factoryIndexes.length; x++) {

				if (factoryIndexes[x] == modelColumnIndex) {
					applicableFactories.add(factory);
				}
			}
		}
		
		// The Highlight menu appears when there is either something to create or something to
		// manage; otherwise only provider entries can fill the popup.
		if (this.fHighlighterList.size() > 0 || 
				applicableFactories.size() > 0) {

			JMenu highlightersMenu = 
				new JMenu(Messages.getString("Table.Highlight.Menu"));
			
			highlightersMenu.getAccessibleContext().setAccessibleName(
					com.dorratra.ui.vpat.Messages.getString("Highlight.menu"));

			// Add Factories available for this columns
			if (applicableFactories.size() > 0 && 
					(fColorList.size() != this.fUsedColorList.size())) {

				for(factoriesIterator = applicableFactories.iterator();
				factoriesIterator.hasNext();) {
					HighlighterCreatorFactory factory = (HighlighterCreatorFactory)factoriesIterator.next();

					String menuItemLabel =
						Messages.getString("Table.Highlight.Submenu.Label", 
								factory.getHighlighterName());

					JMenu creatorMenu = 
						new JMenu(menuItemLabel);
					
					creatorMenu.getAccessibleContext().setAccessibleName(menuItemLabel);

					// Create creator
					AHighlighterCreator creator = 
						factory.createHighlighterCreator(this, 
								selectionRow, 
								modelColumnIndex, 
								this.getValueAt(selectionRow, selectionColumn));

					Iterator colorIt, colorNamesIt;
					ColorPack nextPack;
					String nextColorName;
					
					for(colorIt = fColorList.iterator(), colorNamesIt = fColorNamesList.iterator();
						colorIt.hasNext() && colorNamesIt.hasNext();) {
						nextPack = (ColorPack)colorIt.next();
						nextColorName = (String)colorNamesIt.next();

						// Only unused packs get items, so two highlighters are never created with
						// the same pack from this menu.
						if (this.fUsedColorList.contains(nextPack) == false) {
							ColorizedJMenuItem menuItem = 
								new ColorizedJMenuItem(
										new HighlighterCreatorAction(creator, nextPack));

							menuItem.getAccessibleContext().setAccessibleName(nextColorName);
							
							// Add item to creator submenu
							creatorMenu.add(menuItem);
						}
					}

					// Add creator submenu to highlightersMenu
					highlightersMenu.add(creatorMenu);
				}
			}

			// Add Already defined highlighter options
			if (this.fHighlighterList.size() > 0) {

				// We had some creator ops, lets separate them from the rest
				if (highlightersMenu.getItemCount() > 0) {
					highlightersMenu.addSeparator();
					highlightersMenu.add(new RemoveAllHighlightersAction());
					highlightersMenu.addSeparator();
				} 

				// maxHighlighters is the last index. With three highlighters it is 2: index 0 gets
				// Down and Last, index 1 gets all four moves, and index 2 gets Up and First. With
				// one highlighter it is 0, so only Remove is offered.
				int counter = 0, maxHighlighters = this.fHighlighterList.size() - 1;

				AHighlighter nextHighlighter;

				for(it =this.fHighlighterList.iterator(); it.hasNext();) {
					nextHighlighter = (AHighlighter)it.next();

					// Create menu for this highlighter
					JMenu highlighterMenu = 
						new JMenu(nextHighlighter.getName());
					
					// Each submenu is painted in its highlighter's colors, so users can tell the
					// entries apart.
					highlighterMenu.setBackground(nextHighlighter.getBackgroundColor());
					highlighterMenu.setForeground(nextHighlighter.getForegroundColor());

					// Create Remove Action
					RemoveHighlighterAction action = 
						new RemoveHighlighterAction(nextHighlighter);

					// Add to Menu
					highlighterMenu.add(action);

					if (counter == 0 && maxHighlighters > 0) {
						// First highlighter, so can only move down (unless last one)
						highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
								MoveHighlighterAction.MOVE_DOWN));
						highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
								MoveHighlighterAction.MOVE_LAST));
					}
					
					if (counter > 0) {
						// Last highlighter, so can only move up (unless its first one)
						if (counter == maxHighlighters) {
							highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
									MoveHighlighterAction.MOVE_UP));
							highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
									MoveHighlighterAction.MOVE_FIRST));
						}
						else {
							// Can move up or down (or to first or last)
							highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
									MoveHighlighterAction.MOVE_UP));
							highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
									MoveHighlighterAction.MOVE_FIRST));
							highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
									MoveHighlighterAction.MOVE_DOWN));
							highlighterMenu.add(new MoveHighlighterAction(nextHighlighter, 
									MoveHighlighterAction.MOVE_LAST));
						}
					}

					counter++;
					
					// Add submenu to highlighters menu
					highlightersMenu.add(highlighterMenu);
				}
			}
			
			popup.add(highlightersMenu);
		}
		
		
		// Add information from other ContextMenu Providers
		if (this.fContextMenuProviders.size() > 0) {

			Action action;
			JMenuItem menuItem;
			
			// Add a separator between highlighting and other menus
			if (popup.getSubElements().length > 0) {
				popup.add(new JSeparator());
			}
			
			// Add other menus
			for(it = this.fContextMenuProviders.iterator();it.hasNext();) {
				IContextMenuProvider menuProvider = (IContextMenuProvider)it.next();

				// Get menu to add
				Object menu = menuProvider.getContextMenu(this, 
						selectionRow, modelColumnIndex,
						this.getValueAt(selectionRow, selectionColumn));
				
				if (menu != null) {
					// An Action becomes a menu item built from it, a JMenuItem is added as given,
					// and any other object is shown as a plain item labeled with its toString
					// text.
					if (menu instanceof javax.swing.Action) {
						action = (Action)menu;
						popup.add(action);
					}
					else if (menu instanceof javax.swing.JMenuItem) {
						menuItem = (JMenuItem)menu;
						popup.add(menuItem);						
					}
					else {
						popup.add(menu.toString());
					}
				}
			}
		}
	}

	/**
	 * KeyListener that displays the popup menu on Ctrl+F11
	 */
	private class HighlightingTooltipSavyJTableKeyListener extends KeyAdapter {

		public void keyPressed(KeyEvent e) {
	        // Keyboard route to the same popup: it uses the current selection instead of a point
	        // and anchors the popup at the center of the selected cell's rectangle.
	        if ( e.getKeyCode() == KeyEvent.VK_F11 && e.isControlDown() )
	        {
				// Get Selected Row
				int selectionRow = getSelectedRow();
				int selectionColumn = getSelectedColumn();
				
				// Create Popup Menu
				JPopupMenu popup = new JPopupMenu();

				Rectangle rect = getCellRect(selectionRow, selectionColumn, true);
				
				showPopup(selectionRow, selectionColumn, popup);
				// Show popup at the center of the selected cell
				popup.show(HighlightingTooltipSavvyJTable.this, rect.x + rect.width/2, rect.y+rect.height/2);
	        }
		}
	}
	
	/**
	 * MouseListener that displays the popup menu on right click
	 */
	private class HighlightingTooltipSavyJTableMouseListener extends MouseAdapter {
		
		public void mousePressed(MouseEvent e) {
			// Only the third button counts, tested on press rather than release; rowAtPoint and
			// columnAtPoint return -1 outside the cells, and showPopup handles that.
			if (e.getButton() == MouseEvent.BUTTON3) {
				
				// Get Selected Row
				Point point = new Point(e.getX(), e.getY());
				int selectionRow = rowAtPoint(point);
				int selectionColumn = columnAtPoint(point);

				// Create Popup Menu
				JPopupMenu popup = new JPopupMenu();

				showPopup(selectionRow, selectionColumn, popup);
				//Show popup at Mouse Position
				popup.show(HighlightingTooltipSavvyJTable.this, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Renderer for Table Cell used for Number data...
	 *
	 *	Right justifies all renderers...
	 *
	 */
	public static class HighlightingTooltipSavvyNumberRenderer extends DefaultHighlightingTooltipSavvyTableCellRenderer {

		private static final long serialVersionUID = 4799244703934553607L;

		/**
		 * Used for Number and its subclasses that have no entry of their own; Float and Double go
		 * to the Double renderer below, which inherits this right alignment.
		 */
		public HighlightingTooltipSavvyNumberRenderer() {
			super();
			setHorizontalAlignment(RIGHT);
		}

	}

	/**
	 * Renderer for Table Cell used for Double data...
	 *
	 */
	public static class HighlightingTooltipSavvyDoubleRenderer
	    extends HighlightingTooltipSavvyNumberRenderer  {

		private static final long serialVersionUID = 864431688401245998L;

		NumberFormat formatter;
	    public HighlightingTooltipSavvyDoubleRenderer() { super(); }

	    /**
	     * The formatter is created on first use with the default locale's number format and then
	     * reused; a null value renders as an empty string.
	     */
	    public void setValue(Object value) {

	       	if (formatter==null) {
	       		formatter = NumberFormat.getInstance();
	       	}

	       	setText((value == null) ? "" : formatter.format(value));
	    }
	  }

	/**
	 * Renderer for Table Cell used for Date data
	 */
	public static class HighlightingTooltipSavvyDateRenderer  extends DefaultHighlightingTooltipSavvyTableCellRenderer {

		private static final long serialVersionUID = -5458635691657214733L;

		DateFormat formatter;

		/**
		 * Update with date formatting
		 */
		public void setValue(Object value) {

	       	// getDateInstance uses the default style and locale and formats only the date part, so
	       	// times of day are not shown.
	       	if (formatter==null) {
	       		formatter = DateFormat.getDateInstance();
	       	}

	       	setText((value == null) ? "" : formatter.format(value));
	}
}

	/**
	 * Renderer for Table Cell used for ICONS
	 *
	 *	Center justifies all renderers...
	 *
	 */
	public static class HighlightingTooltipSavvyIconRenderer extends DefaultHighlightingTooltipSavvyTableCellRenderer {

		private static final long serialVersionUID = -644470106073866156L;

		public HighlightingTooltipSavvyIconRenderer() {
			super();
			setHorizontalAlignment(CENTER);
		}
		
	    /**
	     * Shows an ICON
	     */
		public void setValue(Object value) {
			// Any value that is not an Icon clears the icon, so a leftover icon from a previous
			// cell never shows through.
			setIcon( (value instanceof Icon ) ? (Icon)value : null);
		}

	}

	/**
	 * Renderer for Table Cell used for BOOLEAN values...
	 *
	 *	Center justifies all renderers...
	 *
	 */
	public static class HighlightingTooltipSavvyBooleanRenderer extends JCheckBox implements HighlightingTableCellRenderer {

		private static final long serialVersionUID = 1196721431039880436L;

		/**
		 * Default constructor; just set regular stuff
		 */
		public HighlightingTooltipSavvyBooleanRenderer() {
			super();
			setHorizontalAlignment(CENTER);
		}

		/**
		 * This renderer repeats the highlight lookup itself because it extends JCheckBox rather
		 * than the default renderer. It requires the table to be a HighlightingTooltipSavvyJTable
		 * and the value to be a Boolean or null.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// If not selected; set the background color
			// based of first highlighter that wants to change it...
			if (isSelected == false) {

				AHighlighter [] highlighters =
					((HighlightingTooltipSavvyJTable)table).getHighlighters();

				AHighlighter nextHighlighter;

				boolean highlighterApplied = false;

				// The first highlighter that matches wins, in getHighlighters order: editable ones
				// first, then non-editable ones such as striping.
				for(int x = 0; x < highlighters.length; x++) {
					nextHighlighter = highlighters[x];

					if (nextHighlighter.shouldHighlight(table, value, isSelected, hasFocus, row, column)) {
						// Get new colors to use
						setBackground(nextHighlighter.getBackgroundColor());
						setForeground(nextHighlighter.getForegroundColor());

						highlighterApplied = true;

						// Break out of loop so we dont apply too many.
						break;
					}
				}

				// The table's own colors must be restored when nothing matches; this component is
				// reused for every cell, so the last cell's highlight would otherwise carry over.
				if (highlighterApplied == false) {
					setBackground(table.getBackground());
					setForeground(table.getForeground());
				}
			}
			else {
				// Selected Foreground / Background
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}

			// Set Check status
			setSelected((value != null && ((Boolean)value).booleanValue()));

			return this;
		}

	}

	/**
	 * The label is five spaces, so the ColorizedJMenuItem built from this action shows only as a
	 * swatch of the pack's colors.
	 */
	private class HighlighterCreatorAction extends AbstractAction {

		private static final long serialVersionUID = -1580717296728689979L;

		private AHighlighterCreator fHighlighterCreator;
		
		private ColorPack fColorPack;
		
		public HighlighterCreatorAction(AHighlighterCreator highlighterCreator, ColorPack colorPack) {
			super("     ");

			this.fHighlighterCreator = highlighterCreator;

			this.fColorPack = colorPack;
		}

		public HighlighterCreatorAction(AHighlighterCreator highlighterCreator, Color backgroundColor, Color foregroundColor) {
			super("     ");

			this.fHighlighterCreator = highlighterCreator;

			this.fColorPack = new ColorPack(backgroundColor, foregroundColor);
		}

		/**
		 * A creator may return null, for example when the user cancels, and then nothing is
		 * recorded. Otherwise the pack is marked used and the highlighter is appended at the
		 * lowest priority among editable ones.
		 */
		public void actionPerformed(ActionEvent e) {

			AHighlighter highlighter = this.fHighlighterCreator.createHighlighter(fColorPack.getBackgroundColor(), 
					fColorPack.getForegroundColor());

			if (highlighter != null) {
				fUsedColorList.add(fColorPack);
				fHighlighterList.add(highlighter);
				
				repaint();
			}
		}

		public Color getBackgroundColor() {
			return this.fColorPack.getBackgroundColor();
		}
	
		public Color getForegroundColor() {
			return this.fColorPack.getForegroundColor();
		}
	}
	
	/**
	 * Background and foreground color pair used as the identity of a palette entry; the used-pack
	 * bookkeeping relies on equals, since ArrayList contains and remove compare with it.
	 */
	public static class ColorPack {

		private Color fBackgroundColor, fForegroundColor;
		
		public ColorPack(Color backgroundColor, Color foregroundColor) {
			this.fBackgroundColor = backgroundColor;
			this.fForegroundColor = foregroundColor;
		}
		
		public Color getBackgroundColor() {
			return this.fBackgroundColor;
		}
	
		public Color getForegroundColor() {
			return this.fForegroundColor;
		}
	
		/**
		 * Two packs are equal when both colors are equal, so a pack rebuilt from a highlighter's
		 * colors matches the original palette entry.
		 */
		public boolean equals(Object o) {
			ColorPack colorPack = (ColorPack)o;

			if (colorPack.getBackgroundColor().equals(this.fBackgroundColor) &&
					colorPack.getForegroundColor().equals(this.fForegroundColor)) {
				return true;				
			} 
			else {
				return false;
			}
		}

		public int hashCode() {
			// Combines both color hashes to stay consistent with equals.
			return HashCodeUtils.accumulateHashCode(this.fBackgroundColor.hashCode(), 
					this.fForegroundColor.hashCode());
		}
	}

	static class ColorizedJMenuItem extends JMenuItem {

		private static final long serialVersionUID = -8244346224641949962L;

		private Color fBackgroundColor, fForegroundColor;
		
		public ColorizedJMenuItem(Color backgroundColor, Color foregroundColor) {
			super("     ");
			
			this.setBackground(backgroundColor);
			this.setForeground(foregroundColor);

			this.fBackgroundColor = backgroundColor;
			this.fForegroundColor = foregroundColor;
		}

		public ColorizedJMenuItem(ColorPack colorPack) {
			super("     ");
			
			this.setBackground(colorPack.getBackgroundColor());
			this.setForeground(colorPack.getForegroundColor());

			this.fBackgroundColor = colorPack.getBackgroundColor();
			this.fForegroundColor = colorPack.getForegroundColor();
		}

		/**
		 * JMenuItem(Action) takes its text from the action, the five-space label, so the item
		 * appears as a color swatch in the pack's colors.
		 */
		public ColorizedJMenuItem(HighlighterCreatorAction highlighterCreatorAction) {
			super(highlighterCreatorAction);
		
			this.setBackground(highlighterCreatorAction.getBackgroundColor());
			this.setForeground(highlighterCreatorAction.getForegroundColor());

			this.fBackgroundColor = highlighterCreatorAction.getBackgroundColor();
			this.fForegroundColor = highlighterCreatorAction.getForegroundColor();
			}

		public Color getBackgroundColor() {
			return this.fBackgroundColor;
		}

		public Color getForegroundColor() {
			return this.fForegroundColor;
		}
		
	}

	private class RemoveHighlighterAction extends AbstractAction {

		private static final long serialVersionUID = 7781243675401701492L;
		
		private AHighlighter fHighlighter;
		
		public RemoveHighlighterAction(AHighlighter highlighter) {
			super(Messages.getString("Table.Highlight.Remove"));
			
			this.fHighlighter = highlighter;
		}
		
		/**
		 * Removing the pack releases that color for the popup; if two highlighters share a pack,
		 * only one used entry goes.
		 */
		public void actionPerformed(ActionEvent e) {

			// Remove Highlighter from List
			fHighlighterList.remove(this.fHighlighter);
			
			// Remove its color from table
			fUsedColorList.remove(
					new ColorPack(this.fHighlighter.getBackgroundColor(), this.fHighlighter.getForegroundColor()));
			
			// And cause table to repaint to remove highlighter
			repaint();
		}
	}

	private class RemoveAllHighlightersAction extends AbstractAction {

		private static final long serialVersionUID = -9015647974423075274L;
		
		public RemoveAllHighlightersAction() {
			super(Messages.getString("Table.Highlight.Remove.All"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Tell table to remove all highlighters
			removeAllCurrentHighlighters();
		}
	}

	/**
	 * Reorders one editable highlighter, changing the priority the renderers apply; showPopup
	 * offers only the directions that stay in bounds for its position.
	 */
	private class MoveHighlighterAction extends AbstractAction {

		private static final long serialVersionUID = -7369306922592684610L;

		public static final int MOVE_DOWN = 0;
		public static final int MOVE_UP = 1;
		public static final int MOVE_LAST = 2;
		public static final int MOVE_FIRST = 3;
		
		private AHighlighter fHighlighter;
		
		private int fMoveType;
		
		public MoveHighlighterAction(AHighlighter highlighter, int moveType) {
			
			// Save highlighter
			this.fHighlighter = highlighter;

			// Save move type
			this.fMoveType = moveType;

			// Set Menu name
			switch(this.fMoveType) {
				// An unknown move type leaves the action without a name and makes actionPerformed
				// only remove and repaint.
				case MOVE_DOWN : {
					putValue(NAME, Messages.getString("Table.Highlight.Move.Down"));
					break;
				}
				case MOVE_UP : {
					putValue(NAME, Messages.getString("Table.Highlight.Move.Up"));
					break;
				}
				case MOVE_FIRST : {
					putValue(NAME, Messages.getString("Table.Highlight.Move.First"));
					break;
				}
				case MOVE_LAST : {
					putValue(NAME, Messages.getString("Table.Highlight.Move.Last"));
					break;
				}
			}
		}
		
		public void actionPerformed(ActionEvent e) {
			// Find existing highlighter
			int highlighterIndex = fHighlighterList.indexOf(this.fHighlighter);
			
			// A highlighter that has already been removed is not found, so the action does
			// nothing.
			if (highlighterIndex > -1) {
				
				// Remove highlighter from list
				fHighlighterList.remove(this.fHighlighter);

				// Determine where to move to and move highlighter...
				switch(this.fMoveType){
					// Positions are computed after the removal. For [A, B, C], moving A down
					// removes it at 0 to give [B, C] and inserts at 1, giving [B, A, C]. Moving B
					// up removes it at 1 to give [A, C] and inserts at 0, giving [B, A, C].
					case MOVE_DOWN : {
						fHighlighterList.add(highlighterIndex+1, this.fHighlighter);
						break;
					}
					case MOVE_UP : {
						fHighlighterList.add(highlighterIndex-1, this.fHighlighter);
						break;
					}
					case MOVE_FIRST : {	
						fHighlighterList.add(0, this.fHighlighter);
						break;
					}
					case MOVE_LAST : {	
						fHighlighterList.add(this.fHighlighter);
						break;
					}
				}
				
				// Cause table to repaint to re-draw with moved highlighter
				repaint();
			}
		}
	}

	/**
	 * Registers a renderer class name to be loaded lazily
	 */
	private void setLazyValue(Hashtable h, Class c, String s) {
        // ProxyLazyValue stores only the class name; UIDefaults creates the renderer when the
        // entry is first read.
        h.put(c, new UIDefaults.ProxyLazyValue(s));
    }
    private void setLazyRenderer(Class c, String s) {
        setLazyValue(defaultRenderersByColumnClass, c, s);
    }

	public void setDefaultRenderer(Class columnClass, TableCellRenderer renderer){

		// Every renderer passed in must also apply highlighters, so this throws for a plain
		// renderer. The lazy entries set in createDefaultRenderers go straight into the map and
		// skip this check.
		if (!(renderer instanceof HighlightingTableCellRenderer)) {
			throw new RuntimeException("renderer must be instance of HighlightingTableCellRenderer!");
		}
		super.setDefaultRenderer(columnClass, renderer); 
		
	}

}
