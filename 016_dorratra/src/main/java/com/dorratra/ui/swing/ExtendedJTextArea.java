/*
 * Builds a text area that registers itself with the text-edit action broker from its generic
 * services as soon as it is constructed, and unregisters through teardown. Every public
 * constructor takes the services and funnels through initialize after the JTextArea super
 * constructor has run.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.IGenericServices;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.wilyassert.Assertion;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class ExtendedJTextArea extends JTextArea {

    private static final long serialVersionUID = 5399600846056305651L;

    private IGenericServices fGenericServices;

    protected ExtendedJTextArea() {

        Assertion.unimplemented("Must at least specify a GenericServices");
    }

    public ExtendedJTextArea(IGenericServices genericServices) {

        super();
        initialize(genericServices);
    }

    public ExtendedJTextArea(IGenericServices genericServices, String text) {

        super(text);
        initialize(genericServices);
    }

    public ExtendedJTextArea(IGenericServices genericServices, int rows, int columns) {

        super(rows, columns);
        initialize(genericServices);
    }

    public ExtendedJTextArea(IGenericServices genericServices, String text, int rows, int columns) {

        super(text, rows, columns);
        initialize(genericServices);
    }

    public ExtendedJTextArea(IGenericServices genericServices, Document doc) {

        super(doc);
        initialize(genericServices);
    }

    public ExtendedJTextArea(IGenericServices genericServices, Document doc, String text, int rows, int columns) {

        super(doc, text, rows, columns);
        initialize(genericServices);
    }

    /**
     * The services are stored before the broker lookup because getTextEditActionBroker reads them.
     * A null services object fails here on construction.
     */
    private void initialize(IGenericServices genericServices) {

        fGenericServices = genericServices;
        getTextEditActionBroker().monitorTextComponent(this);
    }

    protected IGenericServices getGenericServices() {

        return fGenericServices;
    }

    protected TextEditActionBroker getTextEditActionBroker() {

        return getGenericServices().IGenericServices_getTextEditActionBroker();
    }

    /**
     * Undoes the monitorTextComponent registration made in initialize; call it when the area is
     * discarded.
     */
    public void teardown() {

        getTextEditActionBroker().unmonitorTextComponent(this);
    }
}
