/*
 * Reports launch-failure messages by always printing them through
 * ApplicationHelper.printToConsole. When ui is true, it first opens an AWT error frame that lists
 * the messages. Without ui, the process exits with status 1 straight after printing. With ui, the
 * frame's button and close listeners end the process with the same status.
 */
package com.dorratra.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ApplicationUIHelper {

	public static void handleLaunchFailure(String[] messages, boolean ui){
		// If errors occurred, print them out
		//
		if (ui) showDialog(messages);
		// AWT's setVisible on a Frame does not block, so in UI mode the console output is written
		// while the frame is already showing.
		ApplicationHelper.printToConsole(messages);
		// In UI mode nothing exits here; the process stays alive until the user dismisses the
		// frame.
		if (!ui) System.exit(1);
	}
	
	private static void showDialog(String[] messages){
		DialogFrame dialog = new DialogFrame(messages);
		dialog.setVisible(true);
	}

	private static class DialogFrame extends Frame {

		private static final long serialVersionUID = -831288770640661754L;

		private Button  fButton;
		
		private static int kRows = 15;
		private static int kColumns = 60;
		
		public DialogFrame(String[] messages) {
			super("Error");
			
			setLayout(new BorderLayout());
		
			TextArea text = new TextArea("", kRows, kColumns, TextArea.SCROLLBARS_VERTICAL_ONLY);
			text.setEditable(false);
			// Messages are separated by one blank line, with nothing after the last one; an empty
			// array leaves the text area empty.
			for (int i = 0; i < messages.length; i++) {
				text.append(messages[i]);
				if (i != messages.length - 1)
					text.append("\n\n");
			}
			
			add(text, BorderLayout.CENTER);
	
			fButton = new Button("Ok");
			Panel panel = new Panel(new FlowLayout());
			panel.add(fButton);
			add(panel, BorderLayout.SOUTH);
			
			// pack must run before centring so that getSize returns the laid-out size rather than
			// zero.
			pack();
			
			// Move to center of screen.
			//
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenDimension = toolkit.getScreenSize();
			Dimension frameDimension = this.getSize();
			// Halving uses integer division before widening, e.g. screen width 1920 and frame
			// width 501 give 960 - 250 = 710.
			double frameX = (screenDimension.width / 2) - (frameDimension.width /2);
			double frameY = (screenDimension.height / 2) - (frameDimension.height /2);			
			setLocation((int) frameX, (int) frameY);
			
			// Close the frame and exit when the window is closed or the button is pressed.
			//
			addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					setVisible(false);
					dispose();
					System.exit(1);
				}
			});

			fButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					setVisible(false);
					dispose();
					System.exit(1);
				}
			});

		}

	}
	
}
