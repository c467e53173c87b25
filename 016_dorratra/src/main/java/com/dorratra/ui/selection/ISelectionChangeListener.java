package com.dorratra.ui.selection;

/**
 * Listener interface to allow clients to listen to and veto selection
 * changes.
 */
public interface ISelectionChangeListener
{
	/**
	 * Called after a change that no listener vetoed; veto checks run first via the method below.
	 */
	public void ISelectionChangeListener_selectionChanged(SelectionChangedEvent event);
    /**
     * Triggered just before a selection change takes place.
     * @param ignorePendingSelection the 'should have' pending selection that is being vetoed. It should be ignored
     * 
     * @return true if current selection change should be vetoed
     */
    public boolean ISelectionChangeListener_vetoSelectionChange(Selection ignorePendingSelection);

}
