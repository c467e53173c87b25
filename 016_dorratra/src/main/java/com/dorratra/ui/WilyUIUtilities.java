package com.dorratra.ui;

import com.dorratra.ui.action.ErrorReportingExtendedActionWrapper;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.MonitoredExtendedActionWrapper;
import com.dorratra.ui.swing.KSwingPropertyNames;
import com.dorratra.ui.swing.WilyJDialog;
import com.dorratra.util.StringUtils;
import com.dorratra.util.text.IStringLocalizer;
import com.dorratra.wilyassert.Assertion;
import com.dorratra.wilyassert.SwingAssertion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class WilyUIUtilities {
    private static final WindowListener gAutoDeselectMenuOnDeactivationWindowListener = new AutoDeselectMenuOnDeactivationWindowListener();
    private static final ComponentListener gAutoRespectComponentMinimumSizeListener =  new AutoRespectComponentMinimumSizeListener();

    private static final double kMaxAdvanceToHeightRatio = 0.6;
    private static final int kDefaultIconInset = 4;
    
    public static final Insets kDefaultToolbarButtonInsets = new Insets(1, 3, 1, 3);
    public static final Insets kDefaultToolbarTextButtonInsets = new Insets(0, 3, 0, 3);
    
    public static final int kDefaultToolbarButtonSpace = 3;
    public static final int kDefaultToolbarButtonGroupSpace = 10;

    /**
     * This private constructor prevents instances of objects of this class from being created.
     */
    private WilyUIUtilities() {
    }

    /**
     * Return a list of actions, each one wrapped by makeMonitoredReportingAction().
     * @param actionsToConvert The list of extended Actions
     * @param genericServices The services used by the wrappers
     * @param parentComponent The component used as parent by the error reporting wrapper
     * @return a list of wrapped actions.
     */
    public static List makeMonitoredReportingActions(List actionsToConvert, IGenericServices genericServices, Component parentComponent) {
        LinkedList convertedActions = new LinkedList();
        Iterator actions = actionsToConvert.iterator();
    
        while (actions.hasNext()) {
            // Every element must be an IExtendedAction or the cast throws ClassCastException. An
            // empty list gives an empty list.
            convertedActions.add(makeMonitoredReportingAction((IExtendedAction)actions.next(), genericServices, parentComponent));
        }
    
        return convertedActions;
    }

     /**
     * Return a list of actions, each one wrapped by makeReportingAction().
     * @param actionsToConvert The list of extended Actions
     * @param genericServices The services used by the wrappers
     * @param parentComponent The component used as parent by the error reporting wrapper
     * @return a list of wrapped actions.
     */
    public static List makeReportingActions(List actionsToConvert, IGenericServices genericServices, Component parentComponent) {
        LinkedList convertedActions = new LinkedList();
        Iterator actions = actionsToConvert.iterator();
    
        while (actions.hasNext()) {
            // Every element must be an IExtendedAction or the cast throws ClassCastException.
            convertedActions.add(makeReportingAction((IExtendedAction)actions.next(), genericServices, parentComponent));
        }
    
        return convertedActions;
    }
    
    /**
     * Wraps the supplied Action in an ErrorReportingExtendedActionWrapper.
     * @param action the Action to wrap
     * @return a wrapped action
     */
    public static IExtendedAction makeReportingAction(IExtendedAction action, IGenericServices genericServices, Component parentComponent){
        return new ErrorReportingExtendedActionWrapper(genericServices, parentComponent, action);
    }

    /**
     * Wraps the supplied Action with makeReportingAction(), then wraps that
     * wrapper in a MonitoredExtendedActionWrapper using the extended action
     * monitor of the supplied services.
     * @param action the Action to wrap
     * @return a wrapped action
     */
    public static IExtendedAction makeMonitoredReportingAction(IExtendedAction action, IGenericServices genericServices, Component parentComponent){
        IExtendedAction errorReportingAction = makeReportingAction(action, genericServices, parentComponent);
        // The error-reporting wrapper sits inside the monitored wrapper, so monitoring sees the
        // action together with its error handling.
        return new MonitoredExtendedActionWrapper(errorReportingAction, genericServices.IGenericServices_getExtendedActionMonitor());
    }

    /**
     * Given a Component, travel up its parent chain and when we encounter a component that is
     * the root of the containment hierarchy, as returned by SwingUtilities.getRoot(c), we
     * check to see if that root component is a JFrame.  If so, it is returned, otherwise we return
     * null.
     */
    public static JFrame getOwningFrameForComponent(Component c){
        Component root = SwingUtilities.getRoot(c);

        // Only a JFrame root is returned; components in dialogs, applets or unattached trees give
        // null.
        if (root instanceof JFrame) {
            return (JFrame)root;
        } else {
            return null;
        }
    }

    /**
     * Compute the number of characters at the font's maximum advance that fit into the
     * specified number of pixels.
     */
    public static int computeMaxStringLength(Graphics g, int pixels) {
        // Using the widest advance gives a count that always fits, but it underestimates for most
        // text. A maxAdvance of -1, which FontMetrics returns when unknown, gives a negative
        // result.
        return pixels / g.getFontMetrics().getMaxAdvance();
    }


    /**
     * Compute the approximate number of characters that will fit into the
     * width of the specified component.  The returned value is not guaranteed
     * to be an exact limit for the component.
     * 
     * @param component - The component whose length is to be limited.  
     * 
     * @param font - The font to use during computations.
     * 
     * @return The approximated maximum length, in characters, required to
     * fill the width of the supplied component, or Integer.MAX_VALUE if the
     * component has no usable width.
     */
    public static int computeCharacterLimitHeuristic (JComponent component, Font font) {
        // The character width is estimated as 60% of the point size, without measuring. Example: a
        // 12 pt font gives 7 pixels per character.
        int maxAdvance = (int) (font.getSize() * kMaxAdvanceToHeightRatio);
        Insets insets = component.getInsets();
        // The 10-pixel allowance matches the padding in computerStringWidthHeuristic. For fonts
        // under 2 pt maxAdvance becomes 0 and the division throws.
        int pixelWidth = component.getSize().width - insets.left - insets.right - 10;
        
        // An unsized or too narrow component gives no limit rather than zero.
        return (pixelWidth <= 0) ? Integer.MAX_VALUE : pixelWidth / maxAdvance;
    }

    /**
     * Compute the approximate pixel width of a supplied string, using the
     * supplied font.  For use where it is not expedient to compute the string
     * width exactly.  The result includes 10 extra pixels.
     * 
     * @param string - The string whose width is to be computed.  
     * 
     * @param font - The font to use during computations.
     * 
     * @return The approximated width of the string, in pixels.
     */
    public static int computerStringWidthHeuristic (String string, Font font) {
        int maxAdvance = (int) (font.getSize() * kMaxAdvanceToHeightRatio);
        
        // Example: "abc" in 10 pt is 3 * 6 + 10 = 28 pixels.
        return (string.length() * maxAdvance) + 10;
    }

    /**
     * Returns the child slot a drop at this point would go to. A point over the right half of a
     * child gives the index after it; a point over empty space gives the end of the list.
     */
    public static int getInsertionIndex(Container component, Point location) {
        Component targetComponent = component.getComponentAt(location);
        // getComponentAt can return the container itself when no child is hit; that is not a
        // child, so the index is -1 and the default of appending is kept.
        int targetIndex = getChildIndex(component, targetComponent);
        int insertionIndex = component.getComponentCount();

        if (targetIndex != -1) {
            Point localizedPoint = convertParentPointToImmediateChildPoint(targetComponent, location);

            // Example: a child 40 pixels wide hit at local x=25 gives its index + 1, and at x=20
            // gives its own index.
            if (localizedPoint.x > (targetComponent.getWidth() / 2)) {
                insertionIndex = targetIndex + 1;
            } else {
                insertionIndex = targetIndex;
            }
        }

        return insertionIndex;
    }

    public static Point convertParentPointToImmediateChildPoint(Component child, Point p) {
        return new Point(p.x - child.getLocation().x, p.y - child.getLocation().y);
    }

    public static Point convertChildPointToParentPoint (Component child, Component parent, Point p) {
        Point translatedPoint = p;
        Component current = child;

        // Offsets are added walking upward until the parent is reached. If parent is not an
        // ancestor, the walk runs to the root and gives root-relative coordinates.
        while ((current != null) && (current != parent)) {
            translatedPoint = new Point(translatedPoint.x + current.getLocation().x,
                                        translatedPoint.y + current.getLocation().y);
            current = current.getParent();
        }
        return translatedPoint;
    }

    /**
     * Set the enabled flag on a component and all of its children.
     *
     * @param c -- The component whose enabled status is to be set.
     * @param enabled -- The value to set for the enabled status in the component and its lineage.
     *
     */
    public static void setEnabledForComponentAndAllChildren(Component c, boolean enabled) {
        c.setEnabled(enabled);

        if (c instanceof Container) {
            Container parentContainer = (Container)c;
            Component[] children = parentContainer.getComponents();

            for (int i = 0; i < children.length; i++) {
                setEnabledForComponentAndAllChildren(children[i], enabled);
            }
        }
    }

    /**
     * Compute the offset of a child component relative to a parent component.
     *
     * @param child -- The child component to use.
     * @param parent -- The parent component to use as the reference.
     * @param includeParentOffsets -- If true, subtract the parent component's inset values
     *  (left plus right, top plus bottom) from the computation.
     * @return The offset of the child relative to the parent as a Dimension.
     */
    public static Dimension getChildOffset(Component child, Container parent, boolean includeParentOffsets) {
        Point parentPoint = convertChildPointToParentPoint(child, parent, new Point(0, 0));
        if (includeParentOffsets) {
            Insets parentInsets = parent.getInsets();
            // The left and right insets are both taken from x (and top and bottom from y), not
            // just left and top.
            parentPoint.x -= parentInsets.left + parentInsets.right;
            parentPoint.y -= parentInsets.top + parentInsets.bottom;
        }
        return new Dimension(parentPoint.x, parentPoint.y);
    }

    public static int getChildIndex(Container parentComponent, Component childComponent) {
        SwingAssertion.assertSwingSafe();

        int componentCount = parentComponent.getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            // equals is used rather than identity; for AWT components this is normally the same.
            if (parentComponent.getComponent(i).equals(childComponent)) {
                return i;
            }
        }

        return -1;
    }

    
    
    /**
     * Sets an action for a button such that the enabled state of the action is
     * also set for the button.  The enabled state is kept in sync through a listener
     * on the action. 
     * 
     * @param action
     * @param button
     */
    public static void setActionForButton (Action action, AbstractButton button) {
    	setActionForButton (action, button, false);
    }
    
    /**
     * Sets an action for a button such that the enabled state of the action is
     * also set for the button.  The enabled state is kept in sync through a listener
     * on the action; the text is set only if syncNames is true. 
     * 
     * @param action
     * @param button
     * @param syncNames
     */
    public static void setActionForButton (Action action, AbstractButton button, boolean syncNames) {
    	setActionForButton (action, button, syncNames, true);
    }

    public static void setActionForButton (final Action action, final AbstractButton button, boolean syncNames, boolean syncButtonState) {
        // The action is added as a listener each time this is called, so calling it twice on one
        // button fires the action twice per click.
        button.addActionListener(action);
    
        if (syncButtonState){
            action.addPropertyChangeListener(new SyncStatesListener(action, button, syncNames));
        }
    
        if (syncNames){
            final String name = (String)action.getValue(Action.NAME);
            // The name is read now but applied later on the event dispatch thread, so a name
            // change made before that runs can be overwritten by this older value.
            SwingUtilities.invokeLater(new Runnable(){
                                           public void run(){
                                               button.setText(name);
                                           }
                                       });
        }
    
        // The initial enabled state is read when the runnable runs, not at call time, so it
        // reflects the action's state at that later moment.
        SwingUtilities.invokeLater(new Runnable(){
                                       public void run(){
                                           button.setEnabled(action.isEnabled());
                                       }
                                   });
    }

    /**
     * Predicate returns true if two components have the same top-level ancestor,
     * as determined by getTopLevelAncestor().
     * 
     * @param comp1 - The first component to test.
     * @param comp2 - The second component to test.
     * 
     * @return true if and only if the two components share the same return
     * value from their getTopLevelAncestor() methods and if that top level
     * ancestor is non-null.
     */
    public static boolean componentShareTopLevelAncestor (JComponent comp1, JComponent comp2) {
        Container cont1 = comp1.getTopLevelAncestor();
        Container cont2 = comp2.getTopLevelAncestor();
        
        // Identity comparison; two unattached components, both with a null ancestor, are reported
        // as not sharing one.
        return (cont1 != null) && (cont1 == cont2);
    }
    
    /**
     * Returns a reference to the first common ancestor shared by comp1 and comp2, or null if 
     * the components do not share a common ancestor.  
     * @param comp1 the first component to search for common ancestry
     * @param comp2 the second component to search for common ancestry
     * @return a reference to the first common ancestor shared by comp1 and comp2, or null if 
     * the components do not share a common ancestor.  
     */
    public static Component getSharedAncestor(Component comp1, Component comp2){
        Component c;
        Vector comp1Ancestors = new Vector();
        Component commonAncestor = null;
    
        c = comp1;
        while (c != null) {
            comp1Ancestors.add(c);
            c = c.getParent();
        }
    
        c = comp2;
        // The loop stops at the first match, which is the nearest ancestor of comp2 that is also
        // on comp1's chain. A component counts as its own ancestor here.
        while ((c != null) && (commonAncestor == null)) {
            if (comp1Ancestors.contains(c)){
                commonAncestor = c;
            }
            c = c.getParent();
        }
    
        return commonAncestor;
    }

    public static boolean componentHasAncestor(Component component, Component ancestor){
        Component c = component;

        while (c != null){
            // A component counts as its own ancestor.
            if (c == ancestor){
                return true;
            }
            c = c.getParent();
        }
    
        return false;
    }

    public static void drawCircle(Graphics2D g2D, RadialMeasurements measurements) {
        SwingAssertion.assertSwingSafe();
    
        Ellipse2D circle = new Ellipse2D.Float(measurements.getCenter().x - measurements.getRadius(),
                                               measurements.getCenter().y - measurements.getRadius(),
                                               2 * measurements.getRadius(),
                                               2 * measurements.getRadius());
        g2D.draw(circle);
    }
    
    public static void fillCircle(Graphics2D g2D, RadialMeasurements measurements) {
        SwingAssertion.assertSwingSafe();
    
        Ellipse2D circle = new Ellipse2D.Float(measurements.getCenter().x - measurements.getRadius(),
                                               measurements.getCenter().y - measurements.getRadius(),
                                               2 * measurements.getRadius(),
                                               2 * measurements.getRadius());
        g2D.fill(circle);
    }


    /**
     * Tests if the size of the given window fits within the size of the screen.
     * 
     * @param window
     * @return true if the window's size fits on the screen, false otherwise.
     */
    public static boolean windowCanFitOnScreen (Window window) {
    	Rectangle windowRect = new Rectangle(window.getSize());
        return windowCanFitOnScreen(windowRect);
    }
    
    /**
     * Tests if the size of a WilyJDialog, as returned by its getWidth() and getHeight()
     * methods, fits within the size of the screen.
     * @param dialog the dialog to be tested.
     * @return boolean Returns true if the WilyJDialog's dimensions fit on the screen,
     * false otherwise.
     */
    public static boolean windowCanFitOnScreen (WilyJDialog dialog) {
        // The size is read through getWidth and getHeight instead of getSize.
        Dimension size = new Dimension(dialog.getWidth(), dialog.getHeight());
    	Rectangle windowRect = new Rectangle(size);
    	return windowCanFitOnScreen(windowRect);
    }
    
    private static boolean windowCanFitOnScreen (Rectangle windowRect) {
        Rectangle screenRectangle = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        return screenRectangle.contains(windowRect);
    }

    /**
     * Makes any changes necessary so that this window will fit onto the screen
     * with the current dimensions.
     * @param window
     */
    public static void relocateWindowToFitOnScreen(final Window window) {
    	final Point windowLocation = window.getLocation();
        final Point adjustedLocation = getRelocateWindowToFitOnScreenPosition(windowLocation, window.getSize());
    
        // A move is only queued when the position really changes, which avoids posting a needless
        // event.
        if (!windowLocation.equals(adjustedLocation)){
            SwingUtilities.invokeLater(new Runnable(){
                                           public void run(){
                                               // setLocation is deferred to the event dispatch
                                               // thread, so the window has not moved yet when this
                                               // method returns.
                                               window.setLocation(adjustedLocation);
                                           }
                                       });
        }
    }


    /**
     * Given a WilyJDialog, make any changes necessary so that this window will fit onto the screen
     * with the current dimensions.
     * The size of the dialog is taken from its getWidth() and getHeight() methods.
     * @param dialog the WilyJDialog to be positioned.
     */
    public static void relocateWindowToFitOnScreen(final WilyJDialog dialog) {
    	final Point windowLocation = dialog.getLocation();
        Dimension windowSize = new Dimension(dialog.getWidth(), dialog.getHeight());
        final Point adjustedLocation = getRelocateWindowToFitOnScreenPosition(windowLocation, windowSize);
    
        if (!windowLocation.equals(adjustedLocation)){
            // On the event dispatch thread the dialog is moved at once, so a caller that goes on
            // to read the location sees the new value.
            if (SwingUtilities.isEventDispatchThread()) {
                	dialog.setLocation (adjustedLocation.x, adjustedLocation.y); 
            } else {
                SwingUtilities.invokeLater(new Runnable(){
                	public void run(){
               			dialog.setLocation(adjustedLocation.x, adjustedLocation.y);
                	}
                });
            }
        }
    }    
    /**
     * Given the specified location and size, compute the position a window under
     * these conditions would need to be at for it to show on screen.  This method 
     * returns a new position, equivalent to the position passed as an argument,
     * if no changes are necessary for the window to fit on screen.
     * @param windowPosition
     * @param windowSize
     * @return the position that the passed window would need to be moved to for it
     * to completely show on the screen.
     */
    private static Point getRelocateWindowToFitOnScreenPosition(Point windowPosition, Dimension windowSize) {
        // Only the primary screen size from the default toolkit is used, with its origin at 0,0,
        // so positions on other monitors count as off screen.
        Rectangle screenRectangle = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        int adjustedX = windowPosition.x;
        int adjustedY = windowPosition.y;
        
        // if the window won't fit on screen no matter where we put it, we just put it in the center
        // of the screen.
        if (windowSize.width > screenRectangle.width) 
        	adjustedX = (screenRectangle.width - windowSize.width) / 2;
        else {
           	//the window is not too big so if it doesn't currently fit on screen
        	//from the left, put it at 0
        	if (windowPosition.x < 0)
        		adjustedX = 0;
        	// if the window fits on the screen from the left and doesn't currently show
        	// from the right, line it up with the right
        	else if ((windowPosition.x + windowSize.width) > screenRectangle.width)
        		adjustedX = screenRectangle.width - windowSize.width;
        }
        
        // if the window won't fit on screen no matter where we put it, we just put it in the center
        // of the screen.
        if (windowSize.height > screenRectangle.height) 
        	adjustedY = (screenRectangle.height - windowSize.height) / 2;
        else {
        	//the window is not too big so if it doesn't currently fit on screen
        	//from the top, line it up at top
        	if (windowPosition.y < 0)
        		adjustedY = 0;
        	// if the window fits on the screen from the top and doesn't currently show
        	// from the bottom, line it up with the bottom
        	else if ((windowPosition.y + windowSize.height) > screenRectangle.height)
        		adjustedY = screenRectangle.height - windowSize.height;
        }
        
		return new Point (adjustedX, adjustedY);
    }
       
    public static void resizeWindowToFitOnScreen (final Window window) {
        Dimension windowSize = window.getSize();
        final Dimension newSize = getSizeToFitOnScreen(windowSize);
        
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    window.setSize(newSize.width, newSize.height);
                }
            });
    }
    
    /**
     * Given a WilyJDialog, make any changes necessary so that this window will fit on the screen.
     * The size of the dialog is taken from its getWidth() and getHeight() methods.
     * @param dialog the WilyJDialog to be sized.
     */
    public static void resizeWindowToFitOnScreen (final WilyJDialog dialog) {
        Dimension windowSize = new Dimension(dialog.getWidth(), dialog.getHeight());
        final Dimension newSize = getSizeToFitOnScreen(windowSize);
        
        if (SwingUtilities.isEventDispatchThread()) {
        	dialog.setSize(newSize);
        } else {
            SwingUtilities.invokeLater(new Runnable(){
                	public void run(){
                		dialog.setSize(newSize);
                	}
                });        	
        }    	
    }
    
    private static Dimension getSizeToFitOnScreen (Dimension windowSize) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        // if the window won't fit on the screen in a dimension,
        // change that dimension to 90% of the screen so it will fit.
        int newWidth = (windowSize.width > screenSize.width) ? ((screenSize.width / 100) * 90) : windowSize.width;
        int newHeight = (windowSize.height > screenSize.height) ? ((screenSize.height / 100) * 90) : windowSize.height;
        
        return new Dimension (newWidth, newHeight);
    }
    
    /**
     * Predicate determines if supplied point is within the area
     * of the current screen.
     * @param point
     * @return boolean Returns true if the value of the Point parameter is within the area of the current screen.
     */
    public static boolean pointOnScreen(Point point) {
        Rectangle screenRectangle = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());    
        return screenRectangle.contains(point);
    }
    
    /**
     * Predicate tests to see that a rectangle, as specified by the supplied
     * upper left location and supplied size, lies completely within the
     * current screen.
     * @param location - The point at which the rectangle is expected to begin.
     * @param size - The rectangle's dimensions.
     * @return boolean - Returns true if the rectangle fits on the screen.
     */    
    public static boolean boundsFitOnScreen(Point location, Dimension size) {
        Rectangle screenRectangle = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Rectangle candidateRect = new Rectangle (location, size);
        return screenRectangle.contains(candidateRect);
    }

    /**
     * Given a window, center that window on the current screen.
     * @param windowToCenter - The window to be centered.
     */
    public static void centerWindowOnScreen(Window windowToCenter) {
        SwingAssertion.assertSwingSafe();
        
        Rectangle screenRectangle = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        centerComponentOnRectangle(windowToCenter, screenRectangle);
    }

    /**
     * Center the first window on the second component, then move the window
     * if needed so that it fits on the screen.
     *  
     * @param windowToCenter - The window to be centered.
     * @param centeringComponent - The component to be used as the reference for the centered 
     * window.
     */
    public static void centerWindowOnComponent (Window windowToCenter, Component centeringComponent) {
        SwingAssertion.assertSwingSafe();
        // getLocationOnScreen throws if the component is not showing.
        Rectangle centeringComponentRectangle = new Rectangle (centeringComponent.getLocationOnScreen(), centeringComponent.getSize());
        centerComponentOnRectangle(windowToCenter, centeringComponentRectangle);
        // This runs after centering, so a window larger than the component is first centered and
        // then pushed back inside the screen. The move itself is deferred by invokeLater.
        relocateWindowToFitOnScreen(windowToCenter); // we do this in case the window we are centering is too big for the parent
    }

    
    /**
     * Sets the location of the component so that its center matches the center
     * of the supplied rectangle.
     * @param componentToCenter - The component to be centered.
     * @param centeringRectangle - The area in which to center the component.
     */
    private static void centerComponentOnRectangle (Component componentToCenter, Rectangle centeringRectangle) {
        SwingAssertion.assertSwingSafe();
        
        Point center = new Point (centeringRectangle.x + centeringRectangle.width / 2,
                centeringRectangle.y + centeringRectangle.height / 2);
        // The component's own size is used, so it must be sized (for example packed) before
        // centering. Otherwise a zero size places its corner at the center.
        Point windowToCenterLocation = new Point ((center.x - (componentToCenter.getSize().width / 2)),
                (center.y - (componentToCenter.getSize().height / 2))
        );
        componentToCenter.setLocation(windowToCenterLocation);
    }

    
   /**
     * If a frame is minimized, restore the window so that it is no longer minimized.
     * @param frame
     */
    public static void restoreWindowIfMinimized(final Frame frame) {
        int state = frame.getState();
    
        // Only the iconified state is cleared; the frame is not brought to the front.
        if (state == JFrame.ICONIFIED){
            frame.setState(JFrame.NORMAL);
        }
    }

    /**
     * Given the supplied string, fontMetrics, and pixelLimit, and an
     * optional truncationMarker, return a string whose rendered width
     * is as close as possible to the supplied pixelLimit, without going over.
     * If the string fits within the supplied limit, the supplied string is
     * returned.  Otherwise the returned string ends with the truncationMarker
     * immediately after the last character included.  If the truncationMarker
     * itself does not fit, the empty string is returned.
     * 
     * @param stringToTruncate
     * @param fontMetrics
     * @param pixelLimit
     * @param truncationMarker
     * 
     * @return The possibly truncated string.
     */
    public static String truncateString (String stringToTruncate, FontMetrics fontMetrics, int pixelLimit, String truncationMarker) {
        StringBuffer truncatedStringBuffer = new StringBuffer (stringToTruncate.length());
        int truncationMarkerWidth = 0;
        int proposedStringWidth = 0;
        int i;

        
        // if the truncation marker is null, use an empty string.
        if (truncationMarker == null)
            truncationMarker = "";

        // get the truncation marker's width
        truncationMarkerWidth = SwingUtilities.computeStringWidth (fontMetrics, truncationMarker);

        // if the string can fit within the supplied width, just return that
        // string.
        if (SwingUtilities.computeStringWidth (fontMetrics, stringToTruncate) <= pixelLimit)
            return stringToTruncate;

        // if the truncation marker exists and won't fit, return the empty string
        if (truncationMarker != null && truncationMarkerWidth > pixelLimit)
            return "";

        // add the characters of the truncated string one by one, until the
        // width for the remaining characters, plus the width of the truncation
        // marker, will not fit within the supplied pixelLimit.
        proposedStringWidth = fontMetrics.charWidth (stringToTruncate.charAt(0));

        // The loop keeps adding characters while the running width plus the marker width stays
        // strictly below pixelLimit. proposedStringWidth already includes the next character
        // before it is appended, so a string whose prefix plus marker exactly equals pixelLimit
        // stops one character short.
        for (i = 0; i < stringToTruncate.length() && (proposedStringWidth + truncationMarkerWidth < pixelLimit);
        proposedStringWidth += ((i + 1 < stringToTruncate.length()) ? fontMetrics.charWidth(stringToTruncate.charAt(i + 1)) : 0), i++)
            truncatedStringBuffer.append(stringToTruncate.charAt(i));

        // return the new string with the truncation marker.
        return truncatedStringBuffer.append(truncationMarker).toString();
    }

    /**
     * Generate html formatted text from supplied raw text.
     *
     * @return -- String containing an html formatted version of the supplied
     *         text params.
     */
    public static String getHtmlFormattedText(String fontFace, String text, boolean bold) {
        // Source and replacement arrays are paired by index. Escaping runs first, so the entities
        // added here are not escaped again.
        String kSources[] = { "\n", " ", "\t" };

        String kReplacements[] = { "<br>", "&nbsp;", "&nbsp;&nbsp;&nbsp;&nbsp;" };

        fontFace = StringUtils.ensureNonNullString(fontFace);
        text = StringUtils.ensureNonNullString(text);

        StringBuffer buffer = new StringBuffer(text.length() + 50);
        buffer.append("<html>");
        buffer.append("<font face=\"");
        buffer.append(fontFace);
        buffer.append("\" size=-1>");

        if (bold) {
            buffer.append("<b>");
        }

        String escapedText = StringUtils.escapeHTMLSpecialCharacters(text);
        buffer.append(StringUtils.multipleReplace(escapedText, kSources, kReplacements));

        if (bold) {
            buffer.append("</b>");
        }

        buffer.append("</font>");
        buffer.append("</html>");

        return buffer.toString();
    }

    
    /**
     * Return the standard icon for the passed message type that currently in use
     * by the Look and Feel.
     *
     * @param messageType -- the message type whose icon is to be returned.
     *
     * @return -- The icon that corresponds with the messageType code.
     */
    public static Icon getIconForType(int messageType) {
        // The switch still returns null for other types when assertions do not stop execution.
        Assertion.wilyAssert((messageType == JOptionPane.ERROR_MESSAGE) ||
                             (messageType == JOptionPane.INFORMATION_MESSAGE) ||
                             (messageType == JOptionPane.WARNING_MESSAGE) ||
                             (messageType == JOptionPane.QUESTION_MESSAGE));

        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE:
                return WilyUIUtilities.getStandardErrorIcon();

            case JOptionPane.INFORMATION_MESSAGE:
                return getStandardInformationIcon();

            case JOptionPane.WARNING_MESSAGE:
                return WilyUIUtilities.getStandardWarningIcon();

            case JOptionPane.QUESTION_MESSAGE:
                return WilyUIUtilities.getStandardQuestionIcon();

            default:
                return null;
        }
    }

    /**
     * Get the current standard warning icon for the L&F.
     */
    public static Icon getStandardWarningIcon() {
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    /**
     * Get the current standard information icon for the L&F.
     */
    public static Icon getStandardInformationIcon() {
        return (UIManager.getIcon("OptionPane.informationIcon"));
    }

    /**
     * Get the current standard question icon for the L&F.
     */
    public static Icon getStandardQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    /**
     * Get the current standard error icon for the L&F.
     */
    public static Icon getStandardErrorIcon() {
        return UIManager.getIcon("OptionPane.errorIcon");
    }

    /**
     * Get the L&F-dependent icon specified by messageType as a component.
     * 
     * @param messageType
     */
    public static JComponent getIconComponentForType(int messageType) {
        return getIconAsComponent(getIconForType(messageType));
    }

    public static JComponent getStandardQuestionIconComponent() {
        return getIconAsComponent(getStandardQuestionIcon());
    }

    public static JComponent getStandardWarningIconComponent() {
        return getIconAsComponent(getStandardWarningIcon());
    }

    public static JComponent getStandardInformationIconComponent() {
        return getIconAsComponent(getStandardInformationIcon());
    }

    public static JComponent getStandardErrorIconComponent() {
        return getIconAsComponent(getStandardErrorIcon());
    }

    public static JComponent getIconAsComponent(Icon icon) {
        return getIconAsComponent(icon, kDefaultIconInset);
    }

    public static JComponent getIconAsComponent(Icon icon, int inset) {
        JLabel label = new JLabel(icon);
        label.setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));

        return label;
    }

    /**
     * Retrieve a localized string from the supplied string localization service
     * and, if found, use that to register that localized string as the keyboard
     * equivalent; the character at position zero in that string is assumed to
     * be the proper one.
     *
     * @param button -- The button to register the mnemonic with. 
     * @param mnemonicKey -- The key in the localized resource file for this mnemonic.
     * @param stringLocalizer -- The service used to retrieve the localized string.
     */
    public static void setLocalizedMnemonic(AbstractButton button, String mnemonicKey,
                                        IStringLocalizer stringLocalizer) {
        String localizedMnemonicString = stringLocalizer.IStringLocalizer_getLocalizedString(mnemonicKey);

        // The identity check treats the key object itself coming back as "not found"; an equal but
        // separate string does not match and is used as a real mnemonic.
        if (localizedMnemonicString == mnemonicKey) {
            localizedMnemonicString = null;
        }

        if ((localizedMnemonicString != null) && !StringUtils.isEmpty(localizedMnemonicString)) {
            // Only the first character is used; setMnemonic(char) maps it to a key code, and
            // lowercase letters are converted to uppercase.
            button.setMnemonic(localizedMnemonicString.charAt(0));
        }
    }

    /**
     * Retrieve a localized string from the supplied string localization service
     * and, if found, parse it as a KeyStroke and set it as the accelerator
     * of the menu item.
     *
     * @param menuItem -- The menuItem to register the accelerator key with. 
     * @param acceleratorKey -- The key in the localized resource file for this accelerator.
     * @param stringLocalizer -- The service used to retrieve the localized string.
     */
    public static void setLocalizedAccelerator(JMenuItem menuItem, String acceleratorKey,
                                           IStringLocalizer stringLocalizer) {
        String localizedAcceleratorString = stringLocalizer.IStringLocalizer_getLocalizedString(acceleratorKey);

        KeyStroke keyStroke = null;

        // Identity comparison with the key means "not found" only when the localizer returns that
        // same object.
        if ((localizedAcceleratorString != acceleratorKey) && !StringUtils.isEmpty(localizedAcceleratorString)) {
            try {
                // KeyStroke.getKeyStroke(String) returns null for text it cannot parse instead of
                // throwing, so a bad string usually ends up clearing the accelerator.
                keyStroke = KeyStroke.getKeyStroke(localizedAcceleratorString);
            } catch (Throwable t) {
                Assertion.wilyAssert("Couldn't parse accelerator key: " + acceleratorKey);
                keyStroke = null;
            }
        }

        // This runs even when no keystroke was found, so a missing localization clears any
        // existing accelerator.
        menuItem.setAccelerator(keyStroke);
    }

    /**
     * Register a keyboard action with a component.
     *
     * @param component -- The component to register the keyboard action with.
     * @param action -- The action to associate with the keyboard action.
     * @param keyboardActionKey -- The key in the localized resource file for this keystroke.
     * @param aCondition - condition used to hook the component -- see
     * JComponent.registerKeyboardAction
     * @param stringLocalizer -- The service used to retrieve the localized string.
     */
    public static void registerLocalizedKeyboardAction(JComponent component, Action action,
                                                String keyboardActionKey, int aCondition,
                                                IStringLocalizer stringLocalizer) {
        String localizedKeyboardActionString = stringLocalizer.IStringLocalizer_getLocalizedString(keyboardActionKey);

        KeyStroke keyStroke = null;

        if ((localizedKeyboardActionString != keyboardActionKey) && !StringUtils.isEmpty(localizedKeyboardActionString)) {
            try {
                keyStroke = KeyStroke.getKeyStroke(localizedKeyboardActionString);
            } catch (Throwable t) {
                Assertion.wilyAssert("Couldn't parse keyboard action key: " + keyboardActionKey);
                keyStroke = null;
            }
        }

        // With a null keystroke, nothing is registered for any key.
        component.registerKeyboardAction(action, "", keyStroke, aCondition);
    }

    /**
     * Currently does nothing.
     *
     * @param window
     */
    public static void autoDeselectMenuOnWindowDeactivation(Window window) {
    }

    /**
     * Arrange for the passed component to not be resized below its minimum size.
     *
     * @param component -- The component whose minimum size is to be respected.
     */
    public static void autoRespectComponentMinimumSize(Component component) {
        // The one shared listener is added on every call, so calling this twice on a component
        // registers it twice.
        component.addComponentListener(gAutoRespectComponentMinimumSizeListener);
    }
    
    /**
     * Create a debugging focus manager, and install it.   
     */
    public static void activateDebugFocusManager () {
        FocusManager.setCurrentManager(new DebugFocusManager());
    }
    
    /**
     * Dump containment hierarchy for the passed component to the passed print stream.
     * 
     * Used for debugging.
     */
    public static void dumpContainmentHierarchy(Component component, PrintStream out) {
        Component currentComponent = component;

        // The walk runs from the component up to the root, so the output lists the innermost
        // component first.
        while (currentComponent != null) {
            String componentName = (currentComponent.getName() == null) ? "no name specified"
                                                                        : currentComponent.getName();
            String className = currentComponent.getClass()
                                               .getName();

            out.println("\t" + className + " (" + componentName + ")");
            currentComponent = currentComponent.getParent();
        }
    }

    /**
     * Move the child at fromIndex to toIndex.
     *
     * @param container Container to operate on.
     * @param fromIndex Index in the container where the component is
     *   currently located.
     * @param toIndex Index in the container to which the component should be
     *   moved.
     */
    public static void moveChild(Container container, int fromIndex, int toIndex) {
        SwingAssertion.assertSwingSafe();

        // Returning early avoids a needless remove and add, which would also fire container events
        // for no change.
        if (fromIndex == toIndex) {
            return;
        }

        // The child is removed before re-adding, so indexes after fromIndex shift down by one
        // while the child is out of the container.
        Component child = container.getComponent(fromIndex);
        container.remove(child);

        // Both branches set i to toIndex, so the insertion index is the caller's toIndex whichever
        // direction the move goes.
        int i, adjustedToIndex;
        if (fromIndex < toIndex) {
            i = toIndex;
            // This decrement is never read; the child is re-added at the original toIndex, so
            // moving forward lands one slot later than removal would suggest. Example: children
            // A,B,C,D, moveChild(0, 2) removes A, giving B,C,D, then inserts at 2, giving B,C,A,D.
            --toIndex;
        } else {
            i = toIndex;
        }

        adjustedToIndex = i;
        container.add(child, adjustedToIndex);
    }

    /**
     * Calculate the number of rows and columns that should be used to show the
     * message in the specified jtextarea based on the maximum size in pixels of
     * the message display.
     *
     * @param textArea -- the textarea to compute this over.
     * @param maxMessageWidthInPixels The maximum width in pixels of the message
     *   display.
     */
    public static void calculateMultiLineTextSize(JTextArea textArea,
                                                  int maxMessageWidthInPixels) {
        Graphics g = textArea.getGraphics();

        String messageText = textArea.getText();
        Font font = textArea.getFont();
        FontMetrics fm = textArea.getFontMetrics(font);
        Rectangle2D messageStringBounds = fm.getStringBounds(messageText,
                                                             g);
        // Any embedded newline forces the wrapped branch, even when the whole text would fit on
        // one line.
        boolean hasNewLine = (messageText.indexOf('\n') != -1);
        int messageWidth = (int)Math.ceil(messageStringBounds.getWidth());

        if (!hasNewLine && (messageWidth <= maxMessageWidthInPixels)) {
            textArea.setLineWrap(false);
            textArea.setWrapStyleWord(false);
            // Zero rows and columns let the text area size itself from its text instead of from a
            // fixed grid.
            textArea.setColumns(0);
            textArea.setRows(0);
        } else {
            

            // We don't yet know the number of characters yet, but we need to set the
            // line wrap before doing that...
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);  // don't break words in the middle
            // We can now set the column count in this textArea, so that when we
            // have the wrapping nail down, we have the right number of rows.
            int charWidth = fm.charWidth('m');  // widest char
            // Columns are sized by the width of 'm', so the column count is a lower estimate for
            // narrower text. Example: 300 pixels with 'm' 10 pixels wide gives 30 columns.
            int numColumns = (int)Math.floor((double)maxMessageWidthInPixels / charWidth);

            textArea.setColumns(numColumns);

            String nextChunk;
            int nextNewLine;
            int numRows = 0;
            
            // Count the wrapped rows of each newline-separated chunk.
            while (!messageText.equals("")) {
                int numRowsForNextChunk = 0;

                if (!messageText.equals("")) {
                    nextNewLine = messageText.indexOf((int)'\n');
                    if (nextNewLine == -1) {
                        nextChunk = messageText;
                        messageText = "";
                    } else {
                        nextChunk = messageText.substring(0, nextNewLine);
                        messageText = messageText.substring(nextNewLine + 1);
                    }

                    // Two newlines in a row yield an empty chunk; LineBreakMeasurer is skipped for
                    // it and the chunk is counted as one row below.
                    if (!nextChunk.equals("")) { // not true for sequential newlines
                        AttributedString attributedString = new AttributedString(nextChunk);
                        attributedString.addAttribute(TextAttribute.FONT, font);

                        AttributedCharacterIterator characterIterator = attributedString.getIterator();
                        // getGraphics returns null for a component that is not displayable, so
                        // this method needs the text area to be shown first; the cast also assumes
                        // a Graphics2D.
                        Graphics2D g2d = (Graphics2D)g;
                        FontRenderContext fontRenderContext = g2d.getFontRenderContext();

                        LineBreakMeasurer measurer = new LineBreakMeasurer(characterIterator,
                                                                           fontRenderContext);

                        while (measurer.getPosition() < characterIterator.getEndIndex()) {

                            // Each layout consumes as much text as fits within
                            // maxMessageWidthInPixels, so the number of calls equals the number of
                            // wrapped rows in this chunk.
                            measurer.nextLayout(maxMessageWidthInPixels);
                            numRowsForNextChunk++;
                        }
                    }

                    if (numRowsForNextChunk < 1) {
                        numRowsForNextChunk = 1; // blank line counts for 1 line
                    }

                    numRows += numRowsForNextChunk;
                }
            }
            
            textArea.setRows(numRows);
        }
    }

    /**
     * Set the Look and Feel: first the Metal Look and Feel is set, then an
     * attempt is made to set the platform Look and Feel (Aqua on Apple
     * runtimes, Windows otherwise).
     *
     * @return	LOOK_AND_FEEL_WINDOWS if the platform Look and Feel was set,
     * 			LOOK_AND_FEEL_METAL if only the Metal Look and Feel was set,
     * 			LOOK_AND_FEEL_UNKNOWN if neither could be set
     */
    public static int setLookAndFeel() {
        int currentLookAndFeel = LOOK_AND_FEEL_UNKNOWN;
    	
        // Use the screen menu bar on Mac OS X.
        System.setProperty("apple.laf.useScreenMenuBar", Boolean.TRUE.toString());

        // Metal is installed first so that a usable look and feel and the custom UIs stay in place
        // if the platform look and feel cannot be loaded below.
        try {
        	setMetalLookAndFeel();
            currentLookAndFeel = LOOK_AND_FEEL_METAL;
        } catch  (UnsupportedLookAndFeelException e) {
            System.out.println("*** Very unexpected: could not set the Metal look and feel. ***");
            e.printStackTrace();
        }
        
        // On success this replaces Metal, and the result reports LOOK_AND_FEEL_WINDOWS even when
        // the Aqua look and feel was chosen.
        try {
            setWindowsLookAndFeel();
            currentLookAndFeel = LOOK_AND_FEEL_WINDOWS;
        } catch  (UnsupportedLookAndFeelException | InstantiationException | IllegalAccessException | ClassNotFoundException e) {
        	// In this case do nothing
        }
        return gCurrentLookAndFeel = currentLookAndFeel;
    }
    
    public static void setMetalLookAndFeel() throws UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(new MetalLookAndFeel());

        UIManager.put("ToolTipUI", "com.dorratra.ui.swing.ExtendedToolTipUI");

        String className = "com.dorratra.ui.swing.WilySearchableComboBoxUI";
        // The Class is looked up once and cached in a static field, so repeated look-and-feel
        // switches skip Class.forName. A missing class surfaces as NoClassDefFoundError from
        // classForName, not as a checked exception.
        Class searchableComboBoxUIClass = (searchableComboBoxUIClassCache == null) ? (searchableComboBoxUIClassCache = classForName("com.dorratra.ui.swing.WilySearchableComboBoxUI")) : searchableComboBoxUIClassCache;
        // Both the class-name key mapped to the Class and the UI-class-ID key mapped to the class
        // name are registered; UIManager resolves the ID to the name and then the name to the
        // Class.
        UIManager.put(className, searchableComboBoxUIClass);
        UIManager.put("WilySearchableComboBoxUI", className);

        className = "com.dorratra.ui.swing.WilyMetalButtonComboBoxUI";
        Class buttonComboBoxUIClass = (metalButtonComboBoxUIClassCache == null) ? (metalButtonComboBoxUIClassCache = classForName("com.dorratra.ui.swing.WilyMetalButtonComboBoxUI")) : metalButtonComboBoxUIClassCache;
        UIManager.put(className, buttonComboBoxUIClass);
        UIManager.put("WilyButtonComboBoxUI", className);

        className = "com.dorratra.ui.swing.WilyMetalComboBoxUI";
        Class comboBoxUIClass = (metalComboBoxUIClassCache == null) ? (metalComboBoxUIClassCache = classForName("com.dorratra.ui.swing.WilyMetalComboBoxUI")) : metalComboBoxUIClassCache;
        UIManager.put(className, comboBoxUIClass);
        UIManager.put("ComboBoxUI", className);
	}

    public final static int LOOK_AND_FEEL_UNKNOWN = -1;

	public final static int LOOK_AND_FEEL_METAL = 0;

	public final static int LOOK_AND_FEEL_WINDOWS = 2;

	/** The look and feel that setLookAndFeel set last. */
	private static int gCurrentLookAndFeel = LOOK_AND_FEEL_UNKNOWN;

	public static int getCurrentLookAndFeel() {
		return gCurrentLookAndFeel;
	}

	/** True when the desktop (Windows) runs a high-contrast scheme. */
	public static boolean isHighContrast() {
		return Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
	}

	public static void setWindowsLookAndFeel() throws UnsupportedLookAndFeelException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        String lookAndFeelClass = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
        String osProperty = System.getProperty("java.vendor");
        // startsWith runs before the null check on the next line, so a null java.vendor throws
        // here rather than falling back to the Windows class.
        boolean isMac = osProperty.startsWith("Apple");
        
        if ((osProperty != null) && isMac) {
            lookAndFeelClass = "apple.laf.AquaLookAndFeel";
        }

        // Any failure to load this class throws out of the method before the custom UIs below are
        // installed, leaving the Metal settings from setMetalLookAndFeel in place.
        UIManager.setLookAndFeel(lookAndFeelClass);
        UIManager.put("ToolTipUI", "javax.swing.plaf.basic.BasicToolTipUI");
        UIManager.put("Button.showMnemonics", new Boolean(true));

        // Install the custom combo box UIs.
        String className = "com.dorratra.ui.swing.WilyWindowsSearchableComboBoxUI";
        Class searchableComboBoxUIClass = (windowsSearchableComboBoxUIClassCache == null) ? (windowsSearchableComboBoxUIClassCache = classForName("com.dorratra.ui.swing.WilyWindowsSearchableComboBoxUI")) : windowsSearchableComboBoxUIClassCache;
        UIManager.put(className, searchableComboBoxUIClass);
        UIManager.put("WilySearchableComboBoxUI", className);

        className = "com.dorratra.ui.swing.WilyWindowsButtonComboBoxUI";
        Class buttonComboBoxUIClass = (windowsButtonComboBoxUIClassCache == null) ? (windowsButtonComboBoxUIClassCache = classForName("com.dorratra.ui.swing.WilyWindowsButtonComboBoxUI")) : windowsButtonComboBoxUIClassCache;
        UIManager.put(className, buttonComboBoxUIClass);
        UIManager.put("WilyButtonComboBoxUI", className);

        className = "com.dorratra.ui.swing.WilyWindowsComboBoxUI";
        Class comboBoxUIClass = (windowsComboBoxUIClassCache == null) ? (windowsComboBoxUIClassCache = classForName("com.dorratra.ui.swing.WilyWindowsComboBoxUI")) : windowsComboBoxUIClassCache;
        UIManager.put(className, comboBoxUIClass);
        UIManager.put("ComboBoxUI", className);
        
        
        // The check-box menu item UI is only tried off Apple runtimes; the radio-button menu item
        // UI below is tried on every runtime.
        if (!isMac) {
        	try {
		        className = "com.dorratra.ui.swing.WilyWindowsCheckBoxMenuItemUI";
		        // Class.forName is used directly here, not classForName, so a missing class is
		        // caught and skipped instead of becoming NoClassDefFoundError.
		        Class checkBoxMenuItemUIClass = Class.forName(className);
		        UIManager.put(className, checkBoxMenuItemUIClass);
		        UIManager.put("CheckBoxMenuItemUI", className);
        	} catch (ClassNotFoundException e) {
        		// Don't need to set this
        	}
        }
        
        try {
	        className = "com.dorratra.ui.swing.WilyWindowsRadioButtonMenuItemUI";
	        Class radioButtonMenuItemUIClass = Class.forName(className);
	        UIManager.put(className, radioButtonMenuItemUIClass);
	        UIManager.put("RadioButtonMenuItemUI", className);
        } catch (ClassNotFoundException e) {
        	// Don't need to set this
        }

        // add a border to underline the menu bar.
        UIManager.put ("MenuBar.border",
        			     new BorderUIResource(
    			             BorderFactory.createCompoundBorder(
    			                BorderFactory.createMatteBorder (0, 0, 1, 0, (Color) UIManager.get("MenuBar.highlight")),
    			                BorderFactory.createMatteBorder (0, 0, 1, 0, (Color) UIManager.get("MenuBar.shadow")))));

        
        // Draw the tree selection border in the selection background color.
        UIManager.put("Tree.selectionBorderColor", UIManager.getColor("Tree.selectionBackground"));
	}

    static Class classForName (String className) {
       	try {
       		return Class.forName(className);
       	} catch (ClassNotFoundException e) {
       		// The checked ClassNotFoundException is rethrown as an unchecked error with the
       		// original as its cause, so callers need not declare it.
       		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
       	}    	
    }
    
    static Class searchableComboBoxUIClassCache;
	static Class metalButtonComboBoxUIClassCache;
	static Class metalComboBoxUIClassCache;
	
	static Class windowsSearchableComboBoxUIClassCache;
	static Class windowsButtonComboBoxUIClassCache;
	static Class windowsComboBoxUIClassCache;

    /**
     * Window listener for window deactivation; currently does nothing.
     */
    static class AutoDeselectMenuOnDeactivationWindowListener extends WindowAdapter {
        public void windowDeactivated(WindowEvent windowEvent){
        }
    }

    /**
     * This component listener resizes the window of a component, when the component is
     * resized below its minimum size, so that it is no smaller than that minimum size.
     */
    static class AutoRespectComponentMinimumSizeListener extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            SwingAssertion.assertSwingSafe();
    
            Component component = e.getComponent();
            Window c;
    
            boolean resize = false;
    
            int width = component.getWidth();
            int height = component.getHeight();
            Dimension size = component.getMinimumSize();
            // The listener instance is shared across every registered component, so it keeps no
            // per-component state.
            int min_width = size.width;
            int min_height = size.height;
    
    
            if (width < min_width) {
                resize = true;
                width = min_width;
            }
    
            if (height < min_height) {
                resize = true;
                height = min_height;
            }
    
            if (resize){
                final int w = width;
                final int h = height;
    
                // A window, a JDialog included, is resized directly. Any other component grows its
                // containing window by what the component lacks of its minimum size.
                if (component instanceof Window){
                    c = (Window)component;
                } else {
                    c = SwingUtilities.windowForComponent(component);
                    // A component that is not yet inside a window is left alone.
                    if (c == null){
                        return;
                    }
                }
    
                c.setSize(c.getWidth() + w - component.getWidth(), c.getHeight() + h - component.getHeight());
            }
        }
    }

    static class DebugFocusManager extends DefaultFocusManager {
        public void focusNextComponent (Component aComponent) {
            System.out.println ("focus going away from component with following hierarchy:");
            WilyUIUtilities.dumpContainmentHierarchy(aComponent, System.out);
            System.out.println ("----done----\n\n\n");
            // The hierarchy is printed before focus moves on, so the dump shows the component that
            // is losing focus.
            super.focusNextComponent(aComponent);
        }
    }

    static class SyncStatesListener implements PropertyChangeListener, KSwingPropertyNames{
        private AbstractButton fButton;
        private boolean fSyncNames;
    
        /**
         * The action parameter is not kept; this listener only holds the button.
         */
        public SyncStatesListener (Action action, AbstractButton button, boolean syncNames) {
            fButton = button;
            fSyncNames = syncNames;
        }
    
        public void propertyChange(PropertyChangeEvent evt){
            // Only "enabled" and Action.NAME events are handled; a non-Boolean new value for
            // "enabled" would fail the cast.
            if (evt.getPropertyName().equals("enabled")){
                Boolean enabledBoolean = (Boolean)evt.getNewValue();
                fButton.setEnabled(enabledBoolean.booleanValue());
            }
        
            // The name is copied only when syncNames was true at construction; the enabled state
            // is always copied.
            if (evt.getPropertyName().equals(Action.NAME) && fSyncNames){
                String name = (String)evt.getNewValue();
                fButton.setText(name);
            }
        }
    } 
}
