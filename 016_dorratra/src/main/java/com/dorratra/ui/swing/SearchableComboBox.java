package com.dorratra.ui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComboBoxUI;

/**
 * A ComboBox where each item in the combo box can be any type.  Items are
 * compared to the entered search text by their string form.  By default
 * all the items are displayed and the combo box is editable; the displayed
 * items are filtered as the search text changes.
 * 
 * An action can be given to the combo box at constructor time.  It is called
 * directly when the combo box fires an event with its own action command.
 */

public class SearchableComboBox extends JComboBox
{
	private static final long serialVersionUID = 2403929966830701397L;
	protected SearchableComboBoxModel fSearchableComboBoxModel;
    protected Action fActionToPerform;
    /**
     * This is read during field initialization, so it holds the command the combo box had before
     * the constructor body ran.
     */
    protected String fOriginalActionCommand = getActionCommand();	

    private static final String kUIClassID = "WilySearchableComboBoxUI";
    
	public String getUIClassID()
	{
		return kUIClassID;
	};    
    
    /**
     * The incoming model is wrapped through the overridden setModel, so the combo box actually
     * shows a filtered SearchableComboBoxModel.
     */
    public SearchableComboBox(ComboBoxModel model, Action actionToPerform)
    {
        super(model);
        fActionToPerform = actionToPerform;
        setEditable(true);
        if (fActionToPerform != null)
        {
            addActionListener(
            		new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                        	// Only pass on events carrying the combo box's own action command.
                            if (e.getActionCommand() != null
                                    && e.getActionCommand().equals(getActionCommand()))
                            {
                            	// The action gets a new event whose source is the editor, not the
                            	// combo box.
                            	fActionToPerform.actionPerformed(new ActionEvent(getEditor(), 0, e.getActionCommand()));
                            }
                        }
                    });
        }
    }
    

    public void setModel(ComboBoxModel aModel)
    {
		// Each setModel wraps the given model in a fresh filtering model. The old wrapper's
		// listener stays registered on the model it wrapped.
		fSearchableComboBoxModel = new SearchableComboBoxModel(aModel);
		super.setModel(fSearchableComboBoxModel);
	}

    public void resetSelectedIndex()
    {
    	// The selected index on the combo box should persist in all cases.
    }

    /**
     * Only fire the action event if the popup is not visible.
     */
    protected void fireActionEvent() 
    {
		ComboBoxUI ui = getUI();
		// While the popup is open, action events are suppressed, so moving through the list does
		// not trigger the action.
		if (ui.isPopupVisible(this))
		{
			return;
		}
        super.fireActionEvent();
    }

	public class SearchableComboBoxModel extends DefaultComboBoxModel
	{
	    private static final long serialVersionUID = 1023280491034838943L;
		ComboBoxModel fOrigModel;
	    String fUppercaseSearchText;
	    ArrayList fOrigItems = null;
	    ArrayList fCurrentItems;
	    Vector fObjects;
        String fDummy = new String("synchronized fIsWaitingToRefresh");
        boolean fIsWaitingToRefresh = false;
	
			public SearchableComboBoxModel(ComboBoxModel origModel)
			{
				fOrigModel = origModel;
				// Any change to the original model causes a deferred refresh of the filtered copy.
				fOrigModel.addListDataListener(new
	                                      ListDataListener()
	                                     {
	                                             public void intervalAdded(ListDataEvent e)
	                                             {
	                                                      updateModel();
	                                             }
	                                             public void intervalRemoved(ListDataEvent e)
	                                             {
	                                                      updateModel();
	                                             }
	                                             public void contentsChanged(ListDataEvent e)
	                                             {
	                                                      updateModel();
	                                             }
	                                     });
				fUppercaseSearchText = "";
				fObjects = new Vector();
	            setupOrigModelList();
	            setupItemsBasedOnSearch();
			}
	
			    /**
			     * Really is setting the string value of the selected object.
			     * @param anObject
			     */
			public void setSelectedItem(Object anObject)
			{
				// The selection is stored in the original model first, and the filtered model then
				// mirrors whatever the original reports.
				fOrigModel.setSelectedItem(anObject);
				super.setSelectedItem(fOrigModel.getSelectedItem());
			}
	
			    /**
			     * Batching up refreshing the model.  "fIsWaitingToRefresh"
			     * makes sure we only update for the first event in a group of refresh 
	 * events.
	 */
			private void updateModel()
			{
			    // fIsWaitingToRefresh is guarded by fDummy so that a burst of change events queues
			    // only one invokeLater.
			    synchronized (fDummy)
			    {
			        if (fIsWaitingToRefresh)
			        {
			            // We are already waiting to refresh the next one in line...
			            // just do a refresh after the next one is in line.
			            return;
			        }
			        fIsWaitingToRefresh = true;
			    }
			    SwingUtilities.invokeLater(
			            new Runnable()
			            {
	                        public void run()
	                        {
	                            try
	                            {
	                            setupOrigModelList();
	                            setupItemsBasedOnSearch();
	            			    /*
	            			     * When we set the items based on the search the selected item
	            			     * is out of wack.  We want the selection
	            			     * to persist across resets in terms of the object selected, not the
	            			     * index.
	            			     */
	                            Object selectedItem = fOrigModel.getSelectedItem();
	                            if (selectedItem != null)
	                            {
	                                // Setting null first forces a real change, so the same object
	                                // is selected again at its new index.
	                                SearchableComboBox.this.setSelectedItem(null);
	                                SearchableComboBox.this.setSelectedItem(selectedItem);
	                            }
	                            }
	                            finally
	                            {
	                                synchronized (fDummy)
	                                {
	                                    // The flag is cleared after rebuilding, so the selection
	                                    // changes made during the rebuild do not schedule another refresh.
	                                    fIsWaitingToRefresh = false;
	                                }
	                            }
	                        }
			            }
			    );
			}
	
		    /**
		     * Pull out the elements from the model into a list for
		     * use later.   For now, the mode is to allow the type to aggregate
		     * itself to a string.
		     */
		private void setupOrigModelList()
	    {
	        // Copy the values of the incoming model.
	        int size = fOrigModel.getSize();
	        // Items are copied in model order. No sorting is done here.
	        Object []arraySortedItems = new Object[size];
	        for (int i = 0; i < size; i++)
	        {
	            arraySortedItems[i] = fOrigModel.getElementAt(i);
	        }
	        // invoker responsibly to implement any sorting.
	        fOrigItems = new ArrayList(size);
	        for (int i = 0; i < arraySortedItems.length; i++)
	        {
	            fOrigItems.add(arraySortedItems[i]);
	        }
	    }

	    /**
	     * Set the uppercase search text and refilter the items.
	     * @param searchText
	     */
	    public void setSearchText(String searchText)
	    {
	            // Matching is case-insensitive. Search text that only differs in case from the
	            // current one does not trigger a refilter. A null searchText throws
	            // NullPointerException.
	            if (searchText.toUpperCase().compareTo(fUppercaseSearchText) != 0)
	        {
	                fUppercaseSearchText = searchText.toUpperCase();
	                setupItemsBasedOnSearch();
	        }
	    }
	
	    public String getSearchText()
	    {
	            return fUppercaseSearchText;
	    }
	
	    /**
	     * Setup our items based on the search text.
	     */
	    private void setupItemsBasedOnSearch()
	    {
	            // Remove all elements from the JComboBox's model.
	        removeAllElements();
	
	        // Go through the original model items putting all elements
	        // which match the search pattern in the current array list.
	        int size = fOrigItems.size();
	        ArrayList listMatchingItems = new ArrayList(size);
	        for (int i = 0; i < size; i++)
	        {
	            Object nextItem = fOrigItems.get(i);
	            // Empty search text shows every item. Otherwise an item is kept when its
	            // uppercased toString contains the text, so "ab" matches "Cab". A null item throws
	            // here.
	            if (fUppercaseSearchText.length() == 0)
	            {
	                listMatchingItems.add(nextItem);
	            }
	            else
	            {
	                    // Don't add if it isn't going to match.
	                String nextText = nextItem.toString().toUpperCase();
	                if (nextText.indexOf(fUppercaseSearchText) != -1)
	                {
	                    listMatchingItems.add(nextItem);
	                }
	            }
	        }
	        // Add the identified sublist of matching elements to the list
	        for (int i = 0; i < listMatchingItems.size(); i++) 
	        {            
	            insertElementAt(listMatchingItems.get(i), i);
	        }
	    }
	
	    /**
	     * Some of the objects in this collator can be null.  Null objects are
	     * compared as empty strings using the string collator.
	     */
	    class ObjectCollator implements Comparator
	    {
	        Collator fCollator = Collator.getInstance();
	        /**
	         * The Collator is for the default locale. Null sorts as the empty string.
	         */
	        public int compare(Object o1, Object o2)
	        {
	            String s1;
	            if (o1 == null)
	                s1 = "";
	            else if (o1 instanceof String)
	                s1 = (String)o1;
	            else
	                s1 = o1.toString();
	
	            String s2;
	            if (o2 == null)
	                s2 = "";
	            else if (o2 instanceof String)
	                s2 = (String)o2;
	            else
	                s2 = o2.toString();
	            return fCollator.compare(s1, s2);
	        }
	    }
	}
}
