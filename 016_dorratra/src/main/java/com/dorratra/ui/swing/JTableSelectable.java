/*
 * Wraps a JTable as a selectable that only offers a select-all action and exposes no properties.
 * The static focus listener creates such a wrapper whenever a table gains focus. It then merges a
 * selection holding it into the selection broker from the generic services, so select-all commands
 * reach the focused table.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.AOneWayExtendedAction;
import com.dorratra.ui.action.ExtendedActionException;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.selection.ASelectable;
import com.dorratra.ui.selection.SelectionFactory;
import com.dorratra.ui.selection.StubSelectionChangeInitiator;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;

public final class JTableSelectable extends ASelectable {

    public static final String kSelectableType = "JTableSelectable";

    /**
     * @see ASelectable#ASelectable(String, Object)
     */
    public JTableSelectable(String selectableType, JTable userObject) {
        super(selectableType, userObject);
    }

    private JTable getTable() {
        return (JTable)getUserObject();
    }

    /**
     * No properties are exposed; every key returns null.
     */
    @Override
    public Object getProperty(String propertyKey) {
        return null;
    }

    @Override
    public boolean hasAction(String actionKey) {
        return KSwingSelectableKeys.kSelectAllActionKey.equals(actionKey);
    }

    /**
     * Each call returns a new action bound to this wrapper's table; any other key yields null,
     * matching hasAction.
     */
    @Override
    public IExtendedAction getAction(String actionKey) {
        // only selectAll is handled
        if (KSwingSelectableKeys.kSelectAllActionKey.equals(actionKey)) {
            return new SelectAllAction();
        } else {
            return null;
        }
    }

    /**
     * The listener may be added to any component but reacts only when the focused component is a
     * JTable.
     */
    public static FocusListener getSelectableFocusListener(IGenericServices genericServices) {
        return new SelectableFocusListener(genericServices);
    }

    private static class SelectableFocusListener implements FocusListener {

        private IGenericServices fGenericServices;

        public SelectableFocusListener(IGenericServices genericServices) {

            fGenericServices = genericServices;
        }

        public void focusGained(FocusEvent e) {
            if (e.getComponent() instanceof JTable) {
                // A fresh wrapper and factory are built on every focus gain. The wrapper is the
                // selection's only top-level selectable, merged in with the listener as the source
                // and the stub change initiator.
                ASelectable selectable = new JTableSelectable(JTableSelectable.kSelectableType, (JTable)e.getComponent());
                SelectionFactory selectionFactory = new SelectionFactory();
                selectionFactory.addTopLevelSelectable(selectable);
                fGenericServices.IGenericServices_getSelectionBroker().getCurrentSelection();
                fGenericServices.IGenericServices_getSelectionBroker().mergeWithCurrentSelection(this,
                        selectionFactory.createSelection(), true,
                        StubSelectionChangeInitiator.getStubSelectionChangeInitiator());
            }
        }

        /**
         * Losing focus leaves the broker's selection unchanged.
         */
        public void focusLost(FocusEvent e) {
        }
    }

    private class SelectAllAction extends AOneWayExtendedAction {

        private static final long serialVersionUID = -323489701692411477L;

        @Override
        protected void doTriggerAction(ActionEvent actionEvent) throws ExtendedActionException {
            // Selects every row and column of the wrapped table.
            JTableSelectable.this.getTable().selectAll();
        }
    }

}
