package com.dorratra.ui.action;

import com.dorratra.ui.swing.filechooser.WilyFileChooser;
import com.dorratra.wilyassert.Assertion;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Action that uses WilyFileChooser to provide a file name to the actions that
 * follow.
 * 
 */
public class ChooseFileAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = 4223066720053297495L;

    private Component fParentComponent;

    private String fFileName;

    private FileFilter fFilter;

    private File fDir;

    /**
     * Constructs a new ChooseFileAction with the specified parent JComponent.
     * 
     * @param parentComponent
     *            the parent JComponent
     */
    public ChooseFileAction(Component parentComponent){
        // No filter and no starting directory.
        this(parentComponent, null);
    }
    
    /**
     * Constructs a new ChooseFileAction with the specified parent JComponent
     * and file filter.
     * 
     * @param parentComponent
     *            the parent JComponent
     * @param fileFilter
     *            filter to use for filtering the chooser display
     */
    public ChooseFileAction(Component parentComponent, FileFilter fileFilter) {
        Assertion.wilyAssert(parentComponent != null);
        setIsConsumer(false);
        setIsProducer(true);
        fParentComponent = parentComponent;
        fFilter = fileFilter;
        // A null directory lets the chooser pick its own starting directory.
        fDir = null;
    }
    
    /**
     * Constructs a new ChooseFileAction with the specified parent JComponent,
     * file filter, and default directory.
     * 
     * @param parentComponent
     *            the parent JComponent
     * @param fileFilter
     *            filter to use for filtering the chooser display
     * @param directory
     *            default directory to use
     */
    public ChooseFileAction(Component parentComponent, FileFilter fileFilter, File directory) {
        this(parentComponent, fileFilter);
        // Set after the delegated constructor, which resets it to null.
        fDir = directory;
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent) {
        // A new chooser on every trigger, so selections and filters from a prior run do not carry
        // over.
        WilyFileChooser fileChooser = new WilyFileChooser(fDir);
        if (fFilter != null) {
            fileChooser.setFileFilter(fFilter);
        }

        int result = fileChooser.showOpenDialog(fParentComponent);
        if (result == WilyFileChooser.APPROVE_OPTION) {
            // Only an approved choice updates the product; on cancel the previous file name stays
            // in place.
            fFileName = fileChooser.getSelectedFile().getPath();
        }

        // JFileChooser returns a constant int for a cancel
        setCancelled(result != WilyFileChooser.APPROVE_OPTION);
    }

    @Override
    public Object IExtendedAction_getProduct() {
        return fFileName;
    }
    
}
