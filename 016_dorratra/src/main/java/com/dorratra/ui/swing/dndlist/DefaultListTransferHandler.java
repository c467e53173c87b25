package com.dorratra.ui.swing.dndlist;

import java.awt.dnd.DnDConstants;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Drag and drop handler for lists backed by DefaultListModel; only moves are accepted and the
 * dragged items are removed in cleanup after the drop.
 */
public class DefaultListTransferHandler extends AbstractListTransferHandler {

	/**
	 * For use with DefaultListModel (or subclasses)
	 */
	public DefaultListTransferHandler(JList sourceJList, int i) {
		super(sourceJList, i, true);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.swing.dndlist.AbstractListTransferHandler#canPerformAction(javax.swing.JList, int, int)
	 */
	@Override
	public boolean canPerformAction(JList target, int index, int action) {
		// An index equal to the size means a drop after the last item, which is allowed even
		// though no element exists there.
		boolean dropAfterLastItem = (index==target.getModel().getSize());		
		try{
        	// The lookup only probes the index; an out-of-range index makes the drop refused.
        	if(!dropAfterLastItem) target.getModel().getElementAt(index);
        }catch(ArrayIndexOutOfBoundsException e){
          return false;
        }
		
		if(action==DnDConstants.ACTION_MOVE) return true;

		return false;
	}

	/* (non-Javadoc)
	 * @see com.dorratra.ui.swing.dndlist.AbstractListTransferHandler#executeDrop(javax.swing.JList, java.lang.Object[], int, int)
	 */
	@Override
	public boolean executeDrop(JList target, Object[] draggedElements, int index, int action) {
		try{
          DefaultListModel listModel = (DefaultListModel)target.getModel();
          int i = index;

          //is the source the same as the destination
          if(selectedIndices !=null &&  i >= selectedIndices[0] && i <= selectedIndices[selectedIndices.length-1]){
            // users is trying to drag from source and drop on source so ignore the drop
            selectedIndices = null;
            return false;
          }
          
          return doActualDrop(this, listModel, i, draggedElements, target);
          
        }catch(ArrayIndexOutOfBoundsException e){
          e.printStackTrace();
          return false;
        }
	}
	
	/**
	 * Helper method for drop code used by multiple classes that need this functionality
	 */
	public static boolean doActualDrop(DefaultListTransferHandler dragFromHandler, DefaultListModel listModel, int idx, Object[] draggedRecords, JList target) {
		// Inserts the dragged records at idx in order and selects them; a negative or too-large
		// idx appends at the end.
		DefaultListModel listmodel = listModel;
          int max = listmodel.getSize();
          //if index is out of range then add to end
          if (idx < 0)
            idx = max;
          else if (idx > max)
            idx = max;

          int count = draggedRecords.length;

          // addIndex and addCount let cleanup shift the original indices past the inserted block
          // before removing the originals.
          if (dragFromHandler != null) {
	          dragFromHandler.addIndex = idx;
	          dragFromHandler.addCount = count;
          }
          //record the rows that are selected as they are dragged
          int[] toSelect = new int[count];
          for (int i = 0; i < count; i++) {
          	toSelect[i] = idx;
          	// idx grows after each insert, so records keep their order; dropping 2 records at 3
          	// puts them at 3 and 4.
          	listmodel.add(idx++, draggedRecords[i]);
          }
          
          if (count > 0) {
          	target.setSelectedIndices(toSelect);
          	target.setSelectedIndex(toSelect[0]);

          	target.scrollRectToVisible(target.getCellBounds(toSelect[0],toSelect[toSelect.length-1]));
          } else {
          	target.clearSelection();
          }
          
          return true;
	}	

	/* (non-Javadoc)
	 * @see com.dorratra.ui.swing.dndlist.AbstractListTransferHandler#cleanup(javax.swing.JList, int)
	 */
	@Override
	public void cleanup(JList target, int action) {
		try{
            if (action == DnDConstants.ACTION_MOVE && selectedIndices !=null) {
              DefaultListModel model = (DefaultListModel)target.getModel();
              //If we are moving items around in the same list , we need to
              //adjust the selected indices based on whether the items were
              //inserted before or after the location of the dragged items
              if (addCount > 0) {
                for (int i=0;i<selectedIndices.length;i++) {
                  // Originals after the insertion point moved down by addCount; with 2 items
                  // inserted at 1, an original at 4 is now at 6.
                  if (selectedIndices[i] > addIndex) selectedIndices[i] +=addCount;
                }
              }
              //now remove the dragged items
              for (int i = selectedIndices.length-1; i >= 0; i--) {
              	try{
                  	model.remove(selectedIndices[i]);
              	}catch(ArrayIndexOutOfBoundsException e){
						throw e;
                  }
              }
              if(addCount > 0){
               	int[] indices = target.getSelectedIndices();
               	if(indices.length > 0) target.setSelectedIndex(indices[0]);
              }else{
              	target.clearSelection();
               	target.setSelectedIndex(-1);
              }
            }
          }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
          }finally{
            // Drag state is reset whatever happens, so the next drag starts with no stale indices.
            selectedIndices = null;
            addCount = 0;
            addIndex = -1;
          }
		
	}

}
