/*
 * Keeps one shared mouse-handling setup on a panel and on everything added to it. Each child
 * passes through the same helper pair, and the panel passes itself through them when it is
 * constructed.
 */
package com.dorratra.ui.swing;

import com.dorratra.ui.context.ContextualMenuHelper;
import com.dorratra.ui.mouse.LeftClickPropagator;

import java.awt.Component;

import javax.swing.JPanel;

public class LeftClickProgagatingPanel extends JPanel
{

	private static final long serialVersionUID = -6453327403293494889L;

    /**
     * Hands the component to both static helpers, click propagation first and contextual menu
     * second. Every add overload and the constructor route through here.
     */
    private void propagateListeners(Component component)
    {
        LeftClickPropagator.propagateLeftClickPropagator(component);
        ContextualMenuHelper.propogateContextualMenuHelper(component);
    }
    
    
	/*
	 * Propagate the mouse listeners when adding subchildren.
	 */
	@Override
    public Component add(Component comp, int index)
	{
        // Two overloads propagate before attaching and two after, but every one of them propagates
        // once per added component.
        propagateListeners(comp);
        return super.add(comp, index);
	}
	@Override
    public void add(Component comp, Object constraints, int index)
	{
		super.add(comp, constraints, index);
        propagateListeners(comp);
	}
	@Override
    public void add(Component comp, Object constraints)
	{
		super.add(comp, constraints);
        propagateListeners(comp);
	}

	@Override
    public Component add(Component comp)
	{
        propagateListeners(comp);
		return super.add(comp);
	}
    
    
    public LeftClickProgagatingPanel()
    {
        propagateListeners(this);
    }
}
