package com.dorratra.ui.wizard;

import com.dorratra.util.text.IStringLocalizer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * This class represents a static panel that is to be added to a wizard.
 * A static panel presents text or UI alone; it has no data controls.
 */
public abstract class AWizardStaticPanel extends JPanel
{
    public AWizardStaticPanel(IStringLocalizer stringLocalizer)
    {
        // BorderLayout is required because initializeUI() places the built UI in the CENTER
        // position.
        super(new BorderLayout());
        fStringLocalizer = stringLocalizer;
    }
    
    /**
     * Must be called after construction, because buildUI() is abstract and subclass fields are not
     * set while the constructor runs; each call adds another centre component.
     */
    public void initializeUI()
    {
        add(buildUI(), BorderLayout.CENTER);
    }
    
    public IStringLocalizer getStringLocalizer()
    {
        return fStringLocalizer;
    }
    
    /**
     * This method is responsible for building the panel UI that can be
     * rendered by a wizard.
     * 
     * @return 	the UI for this panel.
     */
    protected abstract JPanel buildUI();
   
    /**
     * This method is called from the <code>AWizard</code> to notify this panel
     * that it is the page being displayed. The title of the page is passed
     * as a parameter so that this panel can decide how best to handle the
     * UI for this state. By default this method does nothing, but subclasses can
     * override.
     * 
     * @param		pageTitle the title for this panel.
     */
    public void notifyOfPage(String pageTitle)
    {
    }
    
    /**
     * This method gives subclasses the ability to return different accessible
     * names for the panel based on the state of other wizard panels.
     * 
     * @return		a <code>String</code> that gives the accessible name
     *              for this panel.
     */
    public abstract String getAccessibleName();

    /**
     * Protected, so subclasses may read it directly instead of through getStringLocalizer().
     */
    protected IStringLocalizer fStringLocalizer;
}
