/*
 * Produces a fixed object and does no work when triggered. IExtendedAction_getProduct returns the
 * product given to the constructor, or null for the protected no-argument constructor, and every
 * constructor marks the action as a producer.
 */
package com.dorratra.ui.action;

import java.awt.event.ActionEvent;

public class DummyProducingExtendedAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = 3617361968280241030L;

    private Object fProduct;

    protected DummyProducingExtendedAction() {
        super("DummyProducingExtendedAction"); //$NON-NLS-1$
        initialize(null);
    }

    public DummyProducingExtendedAction(Object product) {
        super("DummyProducingExtendedAction"); //$NON-NLS-1$
        initialize(product);
    }

    public DummyProducingExtendedAction(String name, Object product) {
        super(name);
        initialize(product);
    }

    private void initialize(Object product) {
        fProduct = product;
        setIsProducer(true);
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent) {
        // nothing to do
    }

    @Override
    public Object IExtendedAction_getProduct() {
        return fProduct;
    }
}
