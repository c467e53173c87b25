package com.dorratra.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 *  This Layout arranges components at their minimum sizes in successive rows,
 *  in the order they were added, and can optionally stretch them into the
 *  empty space left around them.
 */
public class WilyOrderedFlowLayout implements LayoutManager {
  public WilyOrderedFlowLayout(){
    this(false, Integer.MAX_VALUE);
  }

  public WilyOrderedFlowLayout(boolean growIntoEmptySpace){
    this(growIntoEmptySpace, Integer.MAX_VALUE);
  }

  public WilyOrderedFlowLayout(boolean growIntoEmptySpace, int maxWidth){
    fGrowIntoEmptySpace = growIntoEmptySpace;
    fMaxWidth = maxWidth;
  }
  
  public void addLayoutComponent(String name,	Component cmp){
  }

  public void removeLayoutComponent(Component cmp){
  }

  public Dimension preferredLayoutSize(Container target){
    return minimumLayoutSize(target);
  }
  
  /**
   * Works out the same placement as layoutContainer, but only measures the area and moves no
   * components.
   */
  public Dimension minimumLayoutSize(Container target){
    Insets insets = target.getInsets();
    int maxWidth = fMaxWidth;
    Container viewport = SwingUtilities.getAncestorOfClass(JViewport.class, target);
    if(viewport != null){
      // using the viewport's width is the best guess we have (otherwise the width
      // would grow as far we had space in the parent's container, forcing a horizontal 
      // scrollbar to appear and hiding part of the last rows
      maxWidth = Math.min(maxWidth, viewport.getSize().width);
    }
    maxWidth -= insets.left + insets.right;
    int myWidth = 0;
    int myHeight = 0;
    // corners holds the free top-left points left below earlier components, with y increasing from
    // bottom to top of the stack; a component that doesn't fit at the current x falls back to the
    // newest one.
    Stack corners = new Stack();
    Point current = new Point(0, 0);
    Component[] components = target.getComponents();
    for(int i = 0; i < components.length; i++){
      Dimension useSize = components[i].getMinimumSize();
      // The loop stops once the stack is empty, so a component wider than the limit is still
      // placed and may overflow.
      while(	current.x + useSize.width > maxWidth && !corners.empty()){
	current = (Point) corners.pop();
      }
      myWidth = Math.max(myWidth, current.x + insets.left + insets.right + useSize.width);
      myHeight = Math.max(myHeight, current.y + insets.top + insets.bottom + useSize.height);

      Point next = new Point(current.x, current.y + useSize.height);
      // Corners that are no higher than the new one are merged, and the leftmost of their x values
      // is kept. For example, with a corner at (0,30), a 20-high item at (50,10) adds (0,30)
      // instead of (50,30).
      while(!corners.empty() && (((Point) corners.peek()).y <= next.y)){
	next.x = ((Point) corners.pop()).x;
      }
      corners.push(next);
      current.x += useSize.width;
    }
    return new Dimension(myWidth, myHeight);
  }

  public void layoutContainer(Container target){
    Container parent = target.getParent();
    Dimension totalSize;
    // Inside a viewport the viewport's size is used, so wrapping follows the visible width rather
    // than the panel's own width.
    if((parent != null) && (parent instanceof JViewport)){
      totalSize = parent.getSize();
    } else {
      totalSize = target.getSize();
    }
    Insets insets = target.getInsets();

    Dimension actualSize = new Dimension(totalSize.width - insets.left - insets.right,
					 totalSize.height - insets.top - insets.bottom);
    Stack corners = new Stack();
    Point current = new Point(0, 0);
    int myWidth = 0;
    int myHeight = 0;
    Component[] components = target.getComponents();
    for(int i = 0; i < components.length; i++){
      Dimension useSize = components[i].getMinimumSize();
      while(	current.x + useSize.width > actualSize.width && !corners.empty()){
	current = (Point) corners.pop();
      }
      myWidth = Math.max(myWidth, current.x + insets.left + insets.right + useSize.width);
      myHeight = Math.max(myHeight, current.y + insets.top + insets.bottom + useSize.height);
      components[i].setLocation(new Point(current.x + insets.left, current.y + insets.top));
      components[i].setSize(useSize);

      Point next = new Point(current.x, current.y + useSize.height);
      while(!corners.empty() && (((Point) corners.peek()).y <= next.y)){
	next.x = ((Point) corners.pop()).x;
      }
      corners.push(next);
      current.x += useSize.width;
    }

    if(fGrowIntoEmptySpace){
      // now we try to stretch each component into the free space it took up
      Vector stairs = new Vector();
      Dimension useSize = new Dimension(0, 0);
      // A staircase of corners, built from the last component backwards, limits how far each one
      // may grow right and down without overlapping components placed after it.
      Point next = new Point(Math.max(myWidth, totalSize.width) - insets.right, insets.top);
      Point prev = new Point(insets.left, Math.max(myHeight, totalSize.height) - insets.bottom);
      stairs.addElement(prev);
      stairs.addElement(next);
      for(int i = components.length - 1; i >= 0; i--){
	Dimension maxSize = components[i].getMaximumSize();
	current = components[i].getLocation();
	int j = 1;
	while(j < stairs.size()){
	  next = (Point) stairs.elementAt(j);
	  if(current.x < next.x){
	    break;
          }
	  j++;
	}
	prev = (Point) stairs.elementAt(j - 1);
	// limit the width and height by the neighbouring corners
	useSize = (Dimension) maxSize.clone();
	useSize.width = Math.min(useSize.width, next.x - current.x);
	// Growth is also capped by the component's maximum size.
	useSize.height = Math.min(useSize.height, prev.y - current.y);
	components[i].setSize(useSize);
	stairs.insertElementAt(current, j);
	// A corner covered by the new step is dropped so that the staircase stays strictly ordered.
	if(current.y == next.y){
	  // remove it
	  stairs.removeElementAt(j + 1);
        }
	if(current.x == prev.x){
	  // remove it
	  stairs.removeElementAt(j - 1);
	}
      }

    }
  }

  // true if stretching is allowed
  private boolean fGrowIntoEmptySpace;
  
  // maximum allowed width
  private int fMaxWidth;
  

}
