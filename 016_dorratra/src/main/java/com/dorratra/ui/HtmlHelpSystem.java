/*
 * Shows HTML help in a resizable frame, one page at a time, in the center of a BorderLayout
 * content pane. Pages come either from a directory or from one URL. For a directory, the page file
 * names are read from its index.properties or passed in as parallel title and file arrays. Every
 * constructor ends in a sharedInit that sizes the frame to 340 by 400 and shows page 0. After
 * that, setCurrentPanel, advancePanel and retreatPanel move through the file names, ignoring
 * indices outside the list.
 */
package com.dorratra.ui;

import com.dorratra.ui.swing.ExtendedJFrame;
import com.dorratra.util.properties.IndexedProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/*
	A very simple HTML help window that shows help files from a directory, one panel at a time,
	or a single help page from a URL.
*/

public class HtmlHelpSystem extends ExtendedJFrame {

	private static final long serialVersionUID = 4496318112476358316L;

	private static final String kIndexFileName = "index.properties";
	private static final String kTitleDirectiveKey = "title";
	private static final String kFileDirectiveKey = "file";
	
	private String fPathToHelpFiles;
	private String[] fHelpFileNames;
	private Container fContent;
	private HtmlPane fHtmlPane;
	private int fCurrentPanel;


	public HtmlHelpSystem (IGenericServices services, String frameName, String titleIconKey, String pathToHelpFiles) throws IOException {
		
		super(services, frameName, titleIconKey);

		File helpDirectory = new File(pathToHelpFiles);
		File indexFile = new File(helpDirectory, kIndexFileName);
		
		IndexedProperties indexProperties = new IndexedProperties();
		
		FileInputStream inStream = new FileInputStream(indexFile);
		indexProperties.load(inStream);
		inStream.close();
		
		String[] titleList = indexProperties.getTrimmedIndexedProperties(kTitleDirectiveKey);
		String[] fileList = indexProperties.getTrimmedIndexedProperties(kFileDirectiveKey);
		
		sharedInit(pathToHelpFiles, titleList, fileList);
		
	}

	public HtmlHelpSystem (IGenericServices services, String frameName, String titleIconKey, String pathToHelpFiles, URL urlToHelpFiles) throws IOException {
		
		super(services, frameName, titleIconKey);
		
		sharedInit(urlToHelpFiles);
		
	}

	public HtmlHelpSystem (IGenericServices services, String frameName, String titleIconKey, String pathToHelpFiles, String[] helpUserVisibleNames, String[] helpFileNames) throws IOException {

		super(services, frameName, titleIconKey);

		sharedInit(pathToHelpFiles, helpUserVisibleNames, helpFileNames);

	}
	
	private void sharedInit(String pathToHelpFiles, String[] titleList, String[] fileList) {
		
	int fileCount = titleList.length;

		// Titles are only checked against the file count and are not kept; three titles with two
		// files throws, and two empty lists pass this check but then fail with an index error when
		// page 0 is shown.
		if (fileCount != fileList.length)
			throw new IllegalArgumentException("HtmlHelpSystem: title and file lists must be the same length.");

		fPathToHelpFiles = pathToHelpFiles;
		fHelpFileNames = fileList;
		setSize( new Dimension(340, 400) );
		
		fContent = getContentPane();
		fContent.setLayout( new BorderLayout() );
		setResizable(true);
		// Uses the raw setter because fCurrentPanel already starts at 0 and setCurrentPanel would
		// return early on an unchanged panel.
		rawSetCurrentPanel(0);
	}
	
	private void sharedInit(URL pathToHelpFiles) {
		

		fPathToHelpFiles = pathToHelpFiles.toString();
		
		setSize(new Dimension(340, 400));
		
		fContent = getContentPane();
		
		fContent.setLayout( new BorderLayout() );
		
		setResizable(true);
		
		rawSetCurrentPanel(0, pathToHelpFiles);
	}

	/**
	 * Drops the pane shown before, if any, so the center slot holds one page, and calls validate
	 * so the new pane is laid out.
	 */
	public void showHelp(File helpFile) {
		if (null != fHtmlPane) {
			fContent.remove(fHtmlPane);
		}
		fHtmlPane = new HtmlPane("file:" + helpFile.getAbsolutePath());
		fContent.add(BorderLayout.CENTER, fHtmlPane);
		validate();
	}


	public void showHelp(URL helpFile) {

		if (null != fHtmlPane) {
			fContent.remove(fHtmlPane);
		}
		fHtmlPane = new HtmlPane(helpFile);
		fContent.add(BorderLayout.CENTER, fHtmlPane);
		validate();

	}

	public void setCurrentPanel(int panel) {

		if (panel == fCurrentPanel)
			return;
		// With three files, advancePanel on page 2 asks for 3 and retreatPanel on page 0 asks for
		// -1; both are ignored, so navigation stops at the ends.
		if ((panel < 0) || (panel >= fHelpFileNames.length))
			return;
		rawSetCurrentPanel(panel);

	}

	private void rawSetCurrentPanel(int panel) {

		fCurrentPanel = panel;
		showHelp( new File(fPathToHelpFiles, fHelpFileNames[panel]) );

	}

	private void rawSetCurrentPanel(int panel, URL pathToHelpFiles) {

		fCurrentPanel = panel;
		showHelp(pathToHelpFiles);

	}

	public void advancePanel() {

		setCurrentPanel(fCurrentPanel + 1);

	}
	
	public void retreatPanel() {

		setCurrentPanel(fCurrentPanel - 1);

	}

}
