package com.dorratra.ui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Provides a JComponent wrapper for displaying system alerts.
 * Basically this calls a TrafficLightWidget to draw a copy of itself into a Graphics object that corresponds to the components B-box.
 */

public class TrafficLightComponent extends JComponent
{
	private static final long serialVersionUID=-7144634149436217325L;
  
	/**
	 * Convenience constructor to get an appropriate object.
	 */
  public TrafficLightComponent(ATrafficLightWidget trafficLight)
  {
    // The one-pixel empty border keeps the default JComponent border from being null. Painting
    // ignores the insets and draws over the whole bounds.
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    // Tooltips only appear once the component is registered with the shared manager. Without this
    // call, getToolTipText(MouseEvent) is never asked.
    toolTipManager.registerComponent(this);
    fTrafficLight = trafficLight;
  }

	/**
	 * Standard overridden component override for drawing routine
	 * We have the original object as a "Widget" so we use that.
	 */
  public void paintComponent(Graphics g)
  {
    Rectangle displayBox = getBounds();    
    
    // The widget draws into a copy of the graphics context, so rendering hints or transforms it
    // sets do not leak back into g. The copy is disposed right after drawing.
    Graphics scratchGraphics = g.create();    
    fTrafficLight.draw(scratchGraphics,displayBox.getSize());
    scratchGraphics.dispose();
    
    // This runs after the widget has drawn. An opaque UI delegate could paint the background over
    // the light, so the order matters if the component is ever made opaque.
    super.paintComponent(g); //Just in case
  }

	/**
	 * We need a min size function, but since we scale all objects to fit any in place....
	 * This is just because we don't want to fill the alert list area.
	 */
  public void setBounds(int x, int y, int width, int height)
  {
    // The widget picks the size it wants inside the offered rectangle, and the leftover space is
    // split evenly on both sides. For example, a 100x60 cell with a 60x60 widget size gives
    // widgetOffset 20 and heightOffset 0. If the widget returns a larger size, the offsets go
    // negative and it spills out of the cell.
    Dimension size = fTrafficLight.getSize(new Dimension(width, height));
    int widthOffset = (width - size.width) / 2;
    int heightOffset = (height - size.height) / 2;
    super.setBounds(x + widthOffset, y + heightOffset, size.width, size.height);
  }
 
	/**
	 * Just wrap equivalent widget func.
	 */
  public String getToolTipText(MouseEvent mouseEvent)
  {
    return fTrafficLight.getToolTipText();
  }
  
  /**
   * Test code.
   * @param args
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame("Test panel");
    frame.getContentPane().setLayout(new BorderLayout());
    JPanel panel1 = makePaneOfLights();
    JPanel panel2 = makePaneOfLights();
    JPanel panel3 = makePaneOfLights();
    // This nests panels two at a time: panel1 beside a column of panel2 over a row of panel3 and
    // two empty labels.
    frame.getContentPane().add(addGridLayout(panel1, addGridLayout(panel2, addGridLayout(panel3, addGridLayout(new JLabel(), new JLabel(), true), true), false), true), BorderLayout.CENTER);
    frame.setSize(800, 800);
    frame.setVisible(true);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        System.exit(0);
      }
    });
  }
  
  /**
   * The flag chooses a single row or a single column. A zero count in GridLayout means "as many as
   * needed", and -1 is passed here in that place.
   */
  private static JPanel addGridLayout(JComponent child1, JComponent child2, boolean horizontal)
  {
    
    GridLayout gl;
    if (horizontal)
    {
      gl = new GridLayout(1, -1, 12, 12);
    }
    else
    {
      gl = new GridLayout(-1, 1, 12, 12);
    }
    JPanel grid = new JPanel(gl);
    grid.add(child1);
    grid.add(child2);
    return grid;
  }
  
  private static JPanel makePaneOfLights()
  {
    JPanel parent = new JPanel();
    parent.setBackground(Color.WHITE);
    // With two columns, the five lights fill three rows, and the last cell stays empty.
    parent.setLayout(new GridLayout(-1, 2, 20, 20));
    parent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    TrafficLightComponent red = new TrafficLightComponent(new SingleLightWidget(ATrafficLightWidget.kRed));
    TrafficLightComponent yellow = new TrafficLightComponent(new SingleLightWidget(ATrafficLightWidget.kYellow));
    TrafficLightComponent green = new TrafficLightComponent(new SingleLightWidget(ATrafficLightWidget.kGreen));
    TrafficLightComponent hole = new TrafficLightComponent(new SingleLightWidget(ATrafficLightWidget.kHole));
    TrafficLightComponent unconnected = new TrafficLightComponent(new SingleLightWidget(ATrafficLightWidget.kUnconnected));
    parent.add(red);
    parent.add(yellow);
    parent.add(green);
    parent.add(hole);
    parent.add(unconnected);
    return parent;
  }
  private final ATrafficLightWidget fTrafficLight;
}
