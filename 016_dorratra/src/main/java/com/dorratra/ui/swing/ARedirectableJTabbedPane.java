package com.dorratra.ui.swing;

import com.dorratra.ui.linking.HyperlinkNavigator;
import com.dorratra.ui.linking.IHyperlinkNavigatorItem;
import com.dorratra.wilyassert.Assertion;

import javax.swing.SwingUtilities;

/**
 * A JTabbedPane subclass that redirects tab selection through the hyperlink navigator.
 * Subclasses handle the details of obtaining the navigator items, as they depend on the model for the tabbed pane.
 */
public abstract class ARedirectableJTabbedPane extends PatchedJTabbedPane 
{

	/**
	 * Set only by the public constructor. The private no-argument constructor stops subclasses
	 * from skipping it.
	 */
	private HyperlinkNavigator fHyperlinkNavigator;
	
	/**
	 * only construct with a hyperlink navigator
	 */
	private ARedirectableJTabbedPane() {
	}
	
	public ARedirectableJTabbedPane(HyperlinkNavigator hyperlinkNavigator) {
		fHyperlinkNavigator = hyperlinkNavigator;
	}

	/**
	 * Returns the hyperlink navigator item that selects the tab at the given index.
	 * @param index
	 * @return the IHyperlinkNavigatorItem for the index
	 */
	protected abstract IHyperlinkNavigatorItem getHyperlinkNavigatorItemForIndex(int index);
	
	/**
	 * The only path that changes the real JTabbedPane selection. It bypasses the navigator, so
	 * overrides must not route back into setSelectedIndex.
	 */
	protected void doSetSelectedIndex(int tabIndex) 
	{
		super.setSelectedIndex(tabIndex);
	}

	/**
	 * Sets the selected index. This <b>does</b> trigger a link traversal.
	 * @see javax.swing.JTabbedPane#setSelectedIndex(int)
	 */
	@Override
	public final void setSelectedIndex(int tabIndex) 
	{
		// -1 is allowed here and means no selection.
		Assertion.wilyAssert(tabIndex >= -1 && tabIndex < getTabCount(), "index: " + tabIndex + " tabs: " + getTabCount());
		
		setSelectedIndexRedirectSync(tabIndex);
	}
	
	/**
	 * Sets the selected index. This does <b>not</b> trigger a link traversal.
	 */
	public final void setSelectedIndexNoRedirectSync(final int index) 
	{
		// Unlike the redirecting path, -1 is rejected here.
		Assertion.wilyAssert(index >= 0);
		Assertion.wilyAssert(index < getTabCount(), "index: " + index + " tab count: " + getTabCount());

		doSetSelectedIndex(index);
	}
	
	/**
	 * Sets the selected index. This does <b>not</b> trigger a link traversal.
	 * Works asynchronously.
	 */
	public final void setSelectedIndexNoRedirectAsync(final int index) 
	{
		// The index is captured now but checked only when the runnable runs. The tab count may
		// change in the meantime.
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run() {
					setSelectedIndexNoRedirectSync(index);
				}	
			});
	}
	
	/**
	 * Sets the selected index. This does trigger a link traversal,
	 * except for -1, which clears the selection directly.
	 * @param index
	 */
	public final void setSelectedIndexRedirectSync(int index) 
	{
		Assertion.wilyAssert(index < getTabCount());
		
		// -1 has no navigator item, so the selection is cleared directly.
		if (index == -1) {
			doSetSelectedIndex(index);
		} else {
			IHyperlinkNavigatorItem hyperlinkNavigatorItem = getHyperlinkNavigatorItemForIndex(index);

			// The selection is not changed here. The navigator is relied on to reach the tab,
			// typically via the no-redirect setters.
			fHyperlinkNavigator.gotoHyperlinkNavigatorItem(hyperlinkNavigatorItem);
		}
	}
	
	/**
	 * Sets the selected index. This does trigger a link traversal.
	 * Works asynchronously.
	 */
	public final void setSelectedIndexRedirectAsync(final int index) 
	{
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run() {
					setSelectedIndexRedirectSync(index);
				}	
			});
	}

	public HyperlinkNavigator getHyperlinkNavigator() {
		return fHyperlinkNavigator;
	}
}
