/*
 * Turns whatever value it consumes into a key-value pair under a key fixed at construction. Marked
 * as both consumer and producer, it can sit between steps of a compound action, as it does after
 * the color chooser in SelectionAwareColorMenuBuilder. Its trigger, undo and redo hooks have empty
 * bodies, so storing and wrapping the value is all it does.
 */
package com.dorratra.ui.jhotdraw;

import com.dorratra.ui.action.ATwoWayExtendedAction;
import com.dorratra.util.KeyValuePair;

import java.awt.event.ActionEvent;

class ProductToKeyValuePairAction extends ATwoWayExtendedAction {
    
    private static final long serialVersionUID = -1279523941035795782L;
    
    private String fKey;
    private Object fValue;
    
    public ProductToKeyValuePairAction(String key) {
        fKey = key;
        fValue = null;
        
        setIsConsumer(true);
        setIsProducer(true);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dorratra.ui.action.ATwoWayExtendedAction#doTriggerAction(java
     * .awt.event.ActionEvent)
     */
    public void doTriggerAction(ActionEvent actionEvent) {
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.dorratra.ui.action.ATwoWayExtendedAction#doUndoAction()
     */
    public void doUndoAction() {
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.dorratra.ui.action.ATwoWayExtendedAction#doRedoAction()
     */
    public void doRedoAction() {
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dorratra.ui.action.IExtendedAction#IExtendedAction_setConsumable(java.lang
     * .Object)
     */
    public void IExtendedAction_setConsumable(Object object) {
        // Each call overwrites the previous value; before the first call the product carries null.
        fValue = object;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dorratra.ui.action.IExtendedAction#IExtendedAction_getProduct()
     */
    public Object IExtendedAction_getProduct() {
        // A new pair is built on each call, joining the fixed key with the latest consumed value.
        return new KeyValuePair(fKey, fValue);
    }
    
}
