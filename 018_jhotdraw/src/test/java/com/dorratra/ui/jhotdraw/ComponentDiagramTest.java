/*
 * Exercises the component-diagram library: run mode with live Swing components, figure insertion
 * and storage, text handles, cloning, drawing-change events, creation tools, undoable moves,
 * colour menus and highlighting. Each test passes its body to onEdt, which on the Swing thread
 * builds a fresh view and drawing around the editor before running it, so no test sees another's
 * figures. Assertions run inside that block, so a failure surfaces as the exception invokeAndWait
 * throws.
 */
package com.dorratra.ui.jhotdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import CH.ifa.draw.figures.LineConnection;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.Handle;
import CH.ifa.draw.standard.SingleFigureEnumerator;
import CH.ifa.draw.util.StorableInput;
import CH.ifa.draw.util.StorableOutput;

import com.dorratra.ui.TestGenericServices;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.selection.ASelectable;
import com.dorratra.ui.selection.SelectionFactory;
import com.dorratra.ui.selection.StubSelectionChangeInitiator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/** One test per group of the component-diagram library, run on the Swing thread as its callers do. */
public class ComponentDiagramTest {

	/**
	 * JUnit 4 makes a new instance for each test, so every test gets its own services and editor.
	 */
	private final TestGenericServices fServices = new TestGenericServices();
	private final FigureInteractionDrawingEditor fEditor = new FigureInteractionDrawingEditor(fServices);
	private ComponentDrawingView fView;
	private ExtendedStandardDrawing fDrawing;

	/**
	 * Rebuilds the view and drawing on every call and attaches them to the editor before running
	 * r, so r can assume an empty drawing in a 600 by 400 view.
	 */
	private void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			fView = new ComponentDrawingView(fEditor, 600, 400);
			fEditor.setView(fView);
			fDrawing = new ExtendedStandardDrawing();
			fView.setDrawing(fDrawing);
			r.run();
		});
	}

	/**
	 * Placeholder figure whose box is set from a position and a size rather than from two corners.
	 */
	private static StubFigure box(int x, int y, int w, int h) {
		StubFigure f = new StubFigure("box");
		f.displayBox(new Rectangle(x, y, w, h));
		return f;
	}

	@Test
	public void runModeShowsLiveComponentsThatTakeClicks() throws Exception {
		onEdt(() -> {
			JButton button = new JButton("Press");
			int[] pressed = new int[1];
			button.addActionListener(e -> pressed[0]++);
			ComponentFigure buttonFigure = new ComponentFigure(button, fView);
			buttonFigure.displayBox(new Point(40, 40), new Point(160, 80));
			fDrawing.add(buttonFigure);
			ExtendedTextFigure text = new ExtendedTextFigure();
			text.setText("label");
			text.displayBox(new Point(20, 200), new Point(220, 240));
			fDrawing.add(text);
			StubFigure chart = box(300, 160, 200, 120);
			fDrawing.add(chart);
			LineConnection link = new LineConnection();
			link.connect(buttonFigure, chart);
			fDrawing.add(link);

			// Asking the editor for its tool yields the run-mode interaction tool; while it is
			// active the button is a real child of the view and the text figure has a
			// FigureComponent child covering its box.
			FigureInteractionTool tool = (FigureInteractionTool) fEditor.tool();
			List<Component> children = Arrays.asList(fView.getComponents());
			assertTrue(children.contains(button));
			assertTrue(buttonFigure.isInteractionEnabled());
			assertTrue(children.stream().anyMatch(c -> c instanceof FigureComponent && c.getBounds().contains(20, 200)));

			// The view needs a size before painting off-screen; then a pixel inside the button
			// differs from a background pixel, showing the live button was painted and sits at
			// that point.
			fView.setSize(600, 400);
			BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			fView.paint(g);
			g.dispose();
			assertNotEquals(image.getRGB(5, 5), image.getRGB(100, 60));
			assertSame(button, fView.getComponentAt(100, 60));
			button.doClick();
			assertEquals(1, pressed[0]);

			// Deactivating the tool ends run mode: the figure stops taking interaction and the
			// button leaves the view's children.
			tool.deactivate();
			assertFalse(buttonFigure.isInteractionEnabled());
			assertFalse(Arrays.asList(fView.getComponents()).contains(button));
		});
	}

	@Test
	public void viewPlacesStoresAndResizesFigures() throws Exception {
		onEdt(() -> {
			StubFigure inside = box(10, 10, 50, 30);
			// Inserting with offset (20,5) moves a figure that stays inside the view from (10,10)
			// to (30,15).
			fView.insertFigures(new SingleFigureEnumerator(inside), 20, 5, false);
			assertEquals(new Rectangle(30, 15, 50, 30), inside.displayBox());
			StubFigure outside = box(700, 10, 50, 30);
			// Shifted to x 720 this box would fall beyond the 600-wide view, so the figure is
			// placed at (0,0) instead and still added to the drawing.
			fView.insertFigures(new SingleFigureEnumerator(outside), 20, 5, false);
			assertEquals(new Rectangle(0, 0, 50, 30), outside.displayBox());
			assertTrue(fDrawing.includes(outside));
			ByteArrayOutputStream stored = new ByteArrayOutputStream();
			// Writes a stub figure and reads it into one built with no type, checking that the
			// widget type survives the round trip.
			new StubFigure("Gauge").write(new StorableOutput(stored));
			StubFigure restored = new StubFigure(null);
			try {
				restored.read(new StorableInput(new ByteArrayInputStream(stored.toByteArray())));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			assertEquals("Gauge", restored.getWidgetType());

			// The resize action takes a Dimension as its consumable, reports TRUE as its product
			// and sets the view's preferred size; its checked exceptions are rethrown as assertion
			// errors.
			IExtendedAction resize = fView.createChangeSizeAction();
			try {
				resize.IExtendedAction_setConsumable(new Dimension(800, 600));
				resize.IExtendedAction_triggerAction(new ActionEvent(this, 0, "resize"));
				assertEquals(Boolean.TRUE, resize.IExtendedAction_getProduct());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			assertEquals(new Dimension(800, 600), fView.getPreferredSize());
		});
	}

	@Test
	public void textHandlesSetTheWrapWidthOrTheFontSize() throws Exception {
		onEdt(() -> {
			ExtendedTextFigure text = new ExtendedTextFigure();
			text.setText("some text to wrap");
			text.displayBox(new Point(20, 200), new Point(220, 240));
			assertEquals(200, text.displayBox().width);
			// While the text wraps, the first handle is a resize handle: a drag from (220,240) to
			// (270,240) widens the 200-wide box by 50 to 250.
			Handle resize = (Handle) text.handles().get(0);
			assertTrue(resize instanceof ExtendedTextResizeHandle);
			resize.invokeStart(220, 240, fView);
			resize.invokeEnd(270, 240, 220, 240, fView);
			assertEquals(250, text.displayBox().width);

			// Turning wrapping off swaps the first handle for the font-size handle; a 6-pixel drag
			// down adds 6 points, and a 100-pixel drag up is held at the 1-point floor.
			text.setAttribute(KFigureAttributeConstants.kWrapText, "false");
			Handle fontSize = (Handle) text.handles().get(0);
			assertTrue(fontSize instanceof ExtendedFontSizeHandle);
			int size = text.getFont().getSize();
			fontSize.invokeStart(0, 0, fView);
			fontSize.invokeEnd(0, 6, 0, 0, fView);
			assertEquals(size + 6, text.getFont().getSize());
			fontSize.invokeEnd(0, -100, 0, 0, fView);
			assertEquals(1, text.getFont().getSize());
		});
	}

	/** A copy of a text figure, as duplicate and paste make, shows the same text and alignment. */
	@Test
	public void clonedTextFigureShowsItsTextAndAlignment() throws Exception {
		onEdt(() -> {
			ExtendedTextFigure text = new ExtendedTextFigure();
			text.setText("centred copy");
			text.setAlignment(StyleConstants.ALIGN_CENTER);
			// The clone's own text area must carry the text and the centred alignment, read from
			// its first paragraph's attributes.
			ExtendedTextFigure copy = (ExtendedTextFigure) text.clone();
			assertEquals("centred copy", copy.fTextArea.getText());
			assertEquals(StyleConstants.ALIGN_CENTER,
					StyleConstants.getAlignment(copy.fTextArea.getStyledDocument().getParagraphElement(0).getAttributes()));
		});
	}

	@Test
	public void drawingTellsItsAlteredListenersOfEachChange() throws Exception {
		onEdt(() -> {
			int[] altered = new int[1];
			// Add, move, orphan, a second add and removeAll each fire one altered event, five in
			// all.
			fDrawing.addDrawingAlteredListener(() -> altered[0]++);
			StubFigure a = box(0, 0, 10, 10);
			fDrawing.add(a);
			a.moveBy(5, 5);
			fDrawing.orphan(a);
			fDrawing.add(box(0, 0, 10, 10));
			fDrawing.removeAll();
			assertEquals(5, altered[0]);
		});
	}

	@Test
	public void creationToolsAddFiguresSnappedToTheAspectRatio() throws Exception {
		onEdt(() -> {
			// 640 by 480 is a 4:3 ratio. A drag from (10,10) to (51,30) spans 41 by 20, and the
			// newest figure, read first from figuresReverse, gets a 24 by 18 box: 4:3 and inside
			// the dragged band.
			AspectConstrainedCreationTool aspect = new AspectConstrainedCreationTool(fEditor, box(0, 0, 1, 1), new Dimension(640, 480));
			aspect.mouseDown(null, 10, 10);
			aspect.mouseDrag(null, 51, 30);
			assertEquals(new Rectangle(10, 10, 24, 18), fDrawing.figuresReverse().nextFigure().displayBox());

			// The button tool creates a ComponentFigure around a button labelled "Hi there", boxed
			// by the drag from (20,20) to (120,60).
			ButtonCreationTool buttons = new ButtonCreationTool(fEditor);
			buttons.mouseDown(null, 20, 20);
			buttons.mouseDrag(null, 120, 60);
			buttons.mouseUp(null, 120, 60);
			ComponentFigure created = (ComponentFigure) fDrawing.figuresReverse().nextFigure();
			assertEquals("Hi there", ((JButton) created.getComponent()).getText());
			assertEquals(new Rectangle(20, 20, 100, 40), created.displayBox());
		});
	}

	/** Drags up-left and right-up keep the snapped box inside the dragged band, on the dragged side. */
	@Test
	public void aspectToolSnapsDragsThatGoUpOrLeft() throws Exception {
		onEdt(() -> {
			AspectConstrainedCreationTool aspect = new AspectConstrainedCreationTool(fEditor, box(0, 0, 1, 1), new Dimension(640, 480));
			// From the press at (100,100), a drag to (59,80) goes up and left; the 24 by 18 box
			// ends at the press point, spanning (76,82) to (100,100). A drag to (141,80) keeps its
			// left edge at 100 instead.
			aspect.mouseDown(null, 100, 100);
			aspect.mouseDrag(null, 59, 80);
			assertEquals(new Rectangle(76, 82, 24, 18), fDrawing.figuresReverse().nextFigure().displayBox());
			aspect.mouseDrag(null, 141, 80);
			assertEquals(new Rectangle(100, 82, 24, 18), fDrawing.figuresReverse().nextFigure().displayBox());
		});
	}

	@Test
	public void movesAndElbowDragsOfConnectionsAreUndoable() throws Exception {
		onEdt(() -> {
			// The link starts with four points and connect ties its ends to from and to, so point
			// 3 follows the target: (190,76) before the move and (200,96) after it.
			StubFigure from = box(0, 0, 20, 20);
			StubFigure to = box(190, 70, 20, 20);
			LineConnection link = new LineConnection();
			link.addPoint(0, 0);
			link.addPoint(100, 10);
			link.addPoint(100, 80);
			link.addPoint(0, 0);
			link.connect(from, to);
			for (Figure f : new Figure[] { from, to, link }) {
				fDrawing.add(f);
			}

			// MoveCommand moves the view's selection, so selecting only the target makes it alone
			// move by (10,20).
			fView.addToSelection(to);
			MoveCommand move = new MoveCommand("Move", fEditor, 10, 20);
			move.execute();
			assertEquals(new Point(200, 96), link.pointAt(3));
			move.getUndoActivity().undo();
			assertEquals(new Rectangle(190, 70, 20, 20), to.displayBox());
			assertEquals(new Point(190, 76), link.pointAt(3));
			move.getUndoActivity().redo();
			assertEquals(new Rectangle(200, 90, 20, 20), to.displayBox());

			// The elbow handle on point 1 of the link; dragging from (100,45) to (130,50) shifts
			// points 1 and 2 right by 30 and leaves their y unchanged, so point 2 becomes
			// (130,80).
			ExtendedElbowHandle elbow = new ExtendedElbowHandle(link, 1);
			elbow.invokeStart(100, 45, fView);
			elbow.invokeEnd(130, 50, 100, 45, fView);
			assertEquals(new Point(130, 80), link.pointAt(2));
			elbow.getUndoActivity().undo();
			assertEquals(new Point(100, 10), link.pointAt(1));
			assertEquals(new Point(100, 80), link.pointAt(2));
			elbow.getUndoActivity().redo();
			assertEquals(new Point(130, 10), link.pointAt(1));
		});
	}

	@Test
	public void colorMenuSetsTheSelectedFiguresAttribute() throws Exception {
		onEdt(() -> {
			ExtendedTextFigure text = new ExtendedTextFigure();
			text.setText("colored");
			text.displayBox(new Point(20, 20), new Point(220, 60));
			fDrawing.add(text);
			// The builder's actions work on the selection broker's current selection, so the text
			// figure is merged into it before the Red item is found and triggered.
			SelectionAwareColorMenuBuilder builder = new SelectionAwareColorMenuBuilder(fServices, fView, KFigureAttributeConstants.kTextColor);
			JMenu menu = new JMenu("Color");
			builder.addMenuActions(menu);
			fServices.IGenericServices_getSelectionBroker().mergeWithCurrentSelection(this,
					SelectionFactory.getSelectionFromTopLevelSelectables(new ASelectable[] { new FigureSelectable(text, fView) }), true,
					StubSelectionChangeInitiator.getStubSelectionChangeInitiator());
			IExtendedAction red = null;
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if ("Red".equals(item.getText())) {
					red = (IExtendedAction) item.getAction();
				}
			}
			try {
				red.IExtendedAction_triggerAction(new ActionEvent(this, 0, "Red"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Red sets the text colour attribute to RGB 255, 51, 51.
			assertEquals(new Color(255, 51, 51), text.getAttribute(KFigureAttributeConstants.kTextColor));
			builder.teardown();
		});
	}

	@Test
	public void hilitingPainterOutlinesOnlyTheChosenFigure() throws Exception {
		onEdt(() -> {
			StubFigure chosen = box(10, 10, 40, 40);
			StubFigure other = box(100, 10, 40, 40);
			fDrawing.add(chosen);
			fDrawing.add(other);
			// Normal painting goes to the lambda, which draws the whole drawing; the blue outline
			// appears only on the hilite figure, so (11,30) on the chosen figure is blue and
			// (101,30) on the other is not.
			FigureHilitingUpdateStrategy painter = new FigureHilitingUpdateStrategy((g, view) -> view.drawing().draw(g));
			painter.setHiliteFigure(chosen);
			BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setClip(0, 0, 200, 100);
			painter.draw(g, fView);
			g.dispose();
			assertEquals(Color.blue.getRGB(), image.getRGB(11, 30));
			assertNotEquals(Color.blue.getRGB(), image.getRGB(101, 30));
		});
	}
}
