/*
 * Builds a simple form with one row per given name, a right-aligned label next to a text field
 * that stretches across the rest of the row. The two arrays are parallel, so the label and field
 * at index i belong to the same name. The field texts can be copied into a Hashtable and read back
 * later, with each row's key made from a caller prefix, a fixed class prefix and the row index.
 */
package com.dorratra.ui.swing;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ListOfLabeledEditTextFieldsPanel extends JPanel
{
    private static final long serialVersionUID = 7264030880093603011L;
    private ExtendedJLabel[] fLabels;
    private JTextField[] fTextFields;
    private static final String kStateSavePrefix = "ListOfLabeledEditTextFieldsPanel_State_";

    
    public ListOfLabeledEditTextFieldsPanel(String[] names)
    {
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        
        // An empty names array produces an empty panel with no rows.
        int listSize = names.length;
        fLabels = new ExtendedJLabel[listSize];
        fTextFields = new JTextField[listSize];

        for (int x = 0; x < listSize; ++x)
        {
            fLabels[x] = new ExtendedJLabel(names[x]);
            fTextFields[x] = new JTextField();
        }

        addLabelTextRows(fLabels, fTextFields, gridbag, this);
    }


    /**
     * The index must be between 0 and names.length - 1, or the array access throws.
     */
    public JTextField getTextFieldAtIndex(int index)
    {
        return fTextFields[index];
    }

    
    private void addLabelTextRows(ExtendedJLabel[] labels,
            JTextField[] textFields, GridBagLayout gridbag,
            Container container)
    {
        // One constraints object is reused for every cell, so each field is set explicitly before
        // each setConstraints call.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        int numLabels = labels.length;

        for (int i = 0; i < numLabels; i++)
        {
            c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
            c.fill = GridBagConstraints.NONE; //reset to default
            c.weightx = 0.0; //reset to default
            gridbag.setConstraints(labels[i], c);
            container.add(labels[i]);

            // REMAINDER ends the row after the field, so the next label starts a new row.
            c.gridwidth = GridBagConstraints.REMAINDER; //end row
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            gridbag.setConstraints(textFields[i], c);
            container.add(textFields[i]);
        }
    }

    public void IStateSaver_saveState(
            Hashtable stateContainer, String keyPrefix)
    {
        for (int x = 0; x < fTextFields.length; ++x)
        {
            // With keyPrefix "A_", row 2 is stored under
            // "A_ListOfLabeledEditTextFieldsPanel_State_2".
            stateContainer.put(keyPrefix + kStateSavePrefix + x, getTextFieldAtIndex(x).getText());
        }
    }

    public void IStateSaver_restoreState(Hashtable stateContainer, String keyPrefix)
    {
        for (int x = 0; x < fTextFields.length; ++x)
        {
            // Restoring needs the same keyPrefix and row order used when saving. A missing key
            // gives null, and JTextField treats null as empty text.
            getTextFieldAtIndex(x).setText((String)stateContainer.get(keyPrefix + kStateSavePrefix + x));
        }
    }
}
