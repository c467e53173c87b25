/*
 * Extends the standard file chooser so that every constructor, after the superclass builds its UI,
 * runs initialize. initialize writes localized texts from Messages into the global UIManager
 * defaults, rebuilds this chooser's UI so that it reads them, and then retitles the home button.
 * The home button's tool tip is the home folder's name, which no UIManager key covers, so the
 * button is found by searching the component tree for that text. getFileChooserResult shows an
 * open dialog and turns a non-approved outcome into null.
 */
package com.dorratra.ui.swing.filechooser;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class WilyFileChooser extends JFileChooser
{
	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor passes its arguments straight to the matching JFileChooser constructor. It
	 * calls initialize only afterwards, because the UI that initialize rebuilds and searches does
	 * not exist until super returns.
	 */
	public WilyFileChooser()
	{
	    super();
	    initialize();
	}

	public WilyFileChooser(File currentDirectory)
	{
	    super(currentDirectory);
	    initialize();
	}

	public WilyFileChooser(File currentDirectory, FileSystemView fsv)
	{
	    super(currentDirectory, fsv);
	    initialize();
	}

	public WilyFileChooser(FileSystemView fsv)
	{
	    super(fsv);
	    initialize();
	}

	public WilyFileChooser(String currentDirectoryPath)
	{
	    super(currentDirectoryPath);
	    initialize();
	}

	public WilyFileChooser(String currentDirectoryPath, FileSystemView fsv)
	{
	    super(currentDirectoryPath, fsv);
	    initialize();
	}

	/**
	 * UIManager.put changes defaults for the whole application, not just this instance. Any
	 * component that reads these keys later, including other choosers and option panes, picks up
	 * the localized text.
	 */
	private void initialize() {
		//Tell UIManager to use localized strings.
		UIManager.put("FileChooser.lookInLabelText",
				Messages.getString("WilyFileChooser.lookInLabelText"));
	    UIManager.put("FileChooser.filesOfTypeLabelText",
	    		Messages.getString("WilyFileChooser.filesOfTypeLabelText"));
	    UIManager.put("FileChooser.upFolderToolTipText",
	    		Messages.getString("WilyFileChooser.upFolderToolTipText"));
	    UIManager.put("FileChooser.upFolderAccessibleName",
	    		Messages.getString("WilyFileChooser.upFolderAcccessibleName"));
	    UIManager.put("FileChooser.openButtonText",
	    		Messages.getString("WilyFileChooser.openButtonText"));
	    UIManager.put("FileChooser.saveButtonText",
	    		Messages.getString("WilyFileChooser.saveButtonText"));
	    UIManager.put("FileChooser.cancelButtonText",
	    		Messages.getString("WilyFileChooser.cancelButtonText"));
	    UIManager.put("FileChooser.updateButtonText",
	    		Messages.getString("WilyFileChooser.updateButtonText"));
	    UIManager.put("FileChooser.helpButtonText",
	    		Messages.getString("WilyFileChooser.helpButtonText"));
	    UIManager.put("FileChooser.fileNameLabelText",
	    		Messages.getString("WilyFileChooser.fileNameLabelText"));
	    UIManager.put("FileChooser.homeFolderToolTipText",
	    		Messages.getString("WilyFileChooser.homeFolderToolTipText"));
	    UIManager.put("FileChooser.homeFolderAccessibleName",
	    		Messages.getString("WilyFileChooser.homeFolderAccessibleName"));
		UIManager.put("FileChooser.newFolderToolTipText",
				Messages.getString("WilyFileChooser.newFolderToolTipText"));
		UIManager.put("FileChooser.newFolderAccessibleName",
				Messages.getString("WilyFileChooser.newFolderAccessibleName"));
		UIManager.put("FileChooser.listViewButtonToolTipText",
				Messages.getString("WilyFileChooser.listViewButtonToolTipText"));
		UIManager.put("FileChooser.listViewButtonAccessibleName",
				Messages.getString("WilyFileChooser.listViewButtonAccessibleName"));
		UIManager.put("FileChooser.detailsViewButtonToolTipText",
				Messages.getString("WilyFileChooser.detailsViewButtonToolTipText"));
	    UIManager.put("FileChooser.cancelButtonToolTipText",
	    		Messages.getString("WilyFileChooser.cancelButtonToolTipText"));
	    UIManager.put("FileChooser.saveButtonToolTipText",
	    		Messages.getString("WilyFileChooser.saveButtonToolTipText"));
	    UIManager.put("FileChooser.openButtonToolTipText",
	    		Messages.getString("WilyFileChooser.openButtonToolTipText"));
	    UIManager.put("FileChooser.updateButtonToolTipText",
	    		Messages.getString("WilyFileChooser.updateButtonToolTipText"));
	    UIManager.put("FileChooser.helpButtonToolTipText",
	    		Messages.getString("WilyFileChooser.helpButtonToolTipText"));

	    UIManager.put("FileChooser.openDialogTitleText",
	    		Messages.getString("WilyFileChooser.openDialogTitleText"));
	    UIManager.put("FileChooser.saveDialogTitleText",
	    		Messages.getString("WilyFileChooser.saveDialogTitleText"));
	    UIManager.put("FileChooser.saveInLabelText",
	    		Messages.getString("WilyFileChooser.saveInLabelText"));

	    UIManager.put("FileChooser.fileNameHeaderText",
	    		Messages.getString("WilyFileChooser.fileNameHeaderText"));
	    UIManager.put("FileChooser.fileSizeHeaderText",
	    		Messages.getString("WilyFileChooser.fileSizeHeaderText"));
	    UIManager.put("FileChooser.fileTypeHeaderText",
	    		Messages.getString("WilyFileChooser.fileTypeHeaderText"));
	    UIManager.put("FileChooser.fileDateHeaderText",
	    		Messages.getString("WilyFileChooser.fileDateHeaderText"));
	    UIManager.put("FileChooser.fileAttrHeaderText",
	    		Messages.getString("WilyFileChooser.fileAttrHeaderText"));

	    UIManager.put("FileChooser.directoryOpenButtonText",
	    		Messages.getString("WilyFileChooser.directoryOpenButtonText"));
	    UIManager.put("FileChooser.directoryOpenButtonToolTipText",
	    		Messages.getString("WilyFileChooser.directoryOpenButtonToolTipText"));
	    UIManager.put("FileChooser.directoryDescriptionText",
	    		Messages.getString("WilyFileChooser.directoryDescriptionText"));

	    UIManager.put("FileChooser.newFolderErrorText",
	    		Messages.getString("WilyFileChooser.newFolderErrorText"));
	    UIManager.put("FileChooser.newFolderErrorSeparator",
	    		Messages.getString("WilyFileChooser.newFolderErrorSeparator"));

		UIManager.put("FileChooser.acceptAllFileFilterText",
				Messages.getString("WilyFileChooser.acceptAllFileFilterText"));

		UIManager.put("FileChooser.listViewActionLabelText",
				Messages.getString("WilyFileChooser.listViewActionLabelText"));
		UIManager.put("FileChooser.detailsViewActionLabelText",
				Messages.getString("WilyFileChooser.detailsViewActionLabelText"));
		UIManager.put("FileChooser.refreshActionLabelText",
				Messages.getString("WilyFileChooser.refreshActionLabelText"));
		UIManager.put("FileChooser.viewMenuLabelText",
				Messages.getString("WilyFileChooser.viewMenuLabelText"));
		UIManager.put("FileChooser.sortMenuLabelText",
				Messages.getString("WilyFileChooser.sortMenuLabelText"));
		UIManager.put("FileChooser.newFolderActionLabelText",
				Messages.getString("WilyFileChooser.newFolderActionLabelText"));

		// These OptionPane keys are also global and apply to any JOptionPane shown after this
		// point, such as a confirmation dialog raised by the chooser.
		UIManager.put("OptionPane.yesButtonText",
				Messages.getString("WilyFileChooser.yesButtonText"));
		UIManager.put("OptionPane.noButtonText",
				Messages.getString("WilyFileChooser.noButtonText"));
		// Reuses the chooser's cancel text, so the option pane's cancel button reads the same as
		// the chooser's.
		UIManager.put("OptionPane.cancelButtonText",
				Messages.getString("WilyFileChooser.cancelButtonText"));

		UIManager.put("ProgressMonitor.progressText",
				Messages.getString("WilyFileChooser.progressText"));

		// The UI delegate made by the superclass constructor read the old defaults. Reinstalling
		// it here is what makes the strings above appear in this instance.
		updateUI();

		//Update "Home" button tool tip text, since the properties above
		//don't cover it: the button's tool tip is the home folder's name.
		String eHomeFolderName = getFileSystemView().getHomeDirectory().getName();
		// The match is on the exact tool tip text, so if no button's tool tip equals the home
		// folder name, nothing is changed.
		setHomeToolTipText(this, eHomeFolderName, Messages.getString("WilyFileChooser.homeFolderToolTipText"));
	}

	/**
	 * Depth-first walk over the component tree. A return ends only the current branch, and the
	 * parent's loop still visits the remaining siblings.
	 */
	private void setHomeToolTipText(Component c, String currentName,
			String newName) {
		if (c instanceof JButton) {
			JButton btnComponent = (JButton) c;
			// Calling equals on the folder name means a button with a null tool tip simply fails
			// to match.
			if (currentName.equals(btnComponent.getToolTipText())) {
				btnComponent.setToolTipText(newName);
				return;  //found the home button; stop search.
			}
		}

		// JButton is itself a Container, so a button that does not match is still searched for
		// children.
		if (c instanceof Container) { //null components are not containers
			Container container = (Container) c;
			for (Component child : container.getComponents()) {
				setHomeToolTipText(child, currentName, newName);
			}
		}
	}
	
	/**
	 * Shows an open dialog over parent. It returns null when showOpenDialog reports anything other
	 * than APPROVE_OPTION, such as a cancel or an error. Otherwise it returns the chooser's
	 * selected file.
	 */
	public File getFileChooserResult(Component parent) {
		int result = 0;

		result = showOpenDialog(parent);

		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		
		return getSelectedFile();
	}
}
