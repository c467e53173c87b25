/*
 * Builds a small component diagram on the Swing thread and shows it in a frame. An editor, its
 * view and a drawing are wired together first; then a live button figure, a wrapping text figure
 * and a placeholder chart joined to the button by a line connection are added. The editor's tool
 * is fetched last, once the frame is visible.
 */
package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.figures.LineConnection;

import com.dorratra.ui.TestGenericServices;
import com.dorratra.ui.WilyUIUtilities;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A component diagram in run mode: a live button, a text figure, and a placeholder figure linked
 * to the button. Pressing the button prints a line.
 */
public class ComponentDiagramExample {

	public static void main(String[] args) {
		// The look and feel is set before any Swing component is created, so every component picks
		// it up.
		WilyUIUtilities.setLookAndFeel();
		SwingUtilities.invokeLater(() -> {
			FigureInteractionDrawingEditor editor = new FigureInteractionDrawingEditor(new TestGenericServices());
			ComponentDrawingView view = new ComponentDrawingView(editor, 600, 400);
			// Editor and view refer to each other, so the view is registered with the editor
			// before a drawing is attached.
			editor.setView(view);
			ExtendedStandardDrawing drawing = new ExtendedStandardDrawing();
			view.setDrawing(drawing);

			JButton button = new JButton("Press");
			button.addActionListener(e -> System.out.println("button pressed"));
			ComponentFigure buttonFigure = new ComponentFigure(button, view);
			// Corners (40,40) and (160,80) give the button a 120 by 40 box.
			buttonFigure.displayBox(new Point(40, 40), new Point(160, 80));
			drawing.add(buttonFigure);

			ExtendedTextFigure text = new ExtendedTextFigure();
			text.setText("Text figure that wraps at its box's width");
			text.displayBox(new Point(20, 200), new Point(220, 240));
			drawing.add(text);

			StubFigure chart = new StubFigure("Chart");
			chart.displayBox(new Point(300, 40), new Point(500, 160));
			drawing.add(chart);
			LineConnection link = new LineConnection();
			link.connect(buttonFigure, chart);
			drawing.add(link);
			// The move takes the chart from (300,40)-(500,160) to (340,160)-(540,280), after the
			// connection to the button already exists.
			chart.moveBy(40, 120);

			JFrame frame = new JFrame("Component diagram");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(view);
			frame.pack();
			frame.setVisible(true);
			editor.tool();
		});
	}
}
