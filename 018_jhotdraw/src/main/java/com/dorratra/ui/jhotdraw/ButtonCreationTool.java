/*
 * Creation tool whose new figure is a JButton wrapped in a ComponentFigure; the tool's view is
 * cast to Container and becomes the figure's host.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.standard.CreationTool;

import java.awt.Container;

import javax.swing.JButton;

public class ButtonCreationTool extends CreationTool {
	public ButtonCreationTool( DrawingEditor editor ) {
		super(editor);
	}

	protected Figure createFigure() {
		JButton button = new JButton("Hi there");
		return new ComponentFigure(button, (Container)view());
	}
}
