package com.dorratra.ui.wizard;

import com.dorratra.ui.WilyMultiLineLabel;
import com.dorratra.ui.swing.ExtendedJLabel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This panel serves as a base class any panel that needs to show a simple
 * content panel. It extends the normal AWizardPanel class while simply setting
 * up the surrounding GUI. To wrap a panel around this, you need to do the
 * following:
 * 
 * 1/ Make sure the primary constructor of your class extends this class using
 * super(). For example:
 * <code>
 * public MyPagingPanel(AWizard wizard)
 * {
 *   super(wizard, "Page Title", "Page prompt string");
 * }
 * </code>
 * 
 * 2/ Access the {@link #getClientPanel()} method for placing an embedded panel.
 * The embedded panel will likely be created by your sub class and a call to the
 * above method shall be made on creation.
 * 
 * 3/ The {@link #setPromptString(String)} method allows you to change the prompt
 * string on the page programatically from the sub class.
 */
abstract public class ASimplePagingPanel extends AWizardPanel
{

  /**
   * Creates the content panel.
   * 
   * @param wizard
   * @param titleString
   * @param promptString
   */
  protected ASimplePagingPanel(AWizard wizard, String titleString, String promptString)
  {
    // The default layout puts the prompt in the center and the client panel to the south.
    this(wizard, titleString, promptString, false);
  }


  /**
   * Creates the content panel.
   * 
   * @param wizard
   * @param titleString
   * @param promptString
   */
  protected ASimplePagingPanel(AWizard wizard, String titleString, String promptString,
      boolean clientCentricLayout)
  {
    super(wizard);

    fTitleString = titleString;
    fContentString = promptString;

    // setup layout of panel
    setLayout(new BorderLayout(10, 10));
    setBorder(new EmptyBorder(10, 10, 10, 10));

    // setup content, title label
    fTitleLabel = new ExtendedJLabel(titleString, SwingConstants.CENTER);
    // The title takes the label's current font size plus four points, in bold Dialog. For example,
    // 12 becomes 16.
    Font oldFont = fTitleLabel.getFont();
    int oldSize = oldFont.getSize();
    Font newFont = new Font("Dialog", Font.BOLD, oldSize + 4);
    fTitleLabel.setFont(newFont);

    // setup prompt text
    // By invoking the setLineWrap(true) and setWrapStyleWord(true) methods
    // this label will wrap the text at word boundaries.
    fPromptTextArea = new WilyMultiLineLabel(promptString);
    // Both settings are needed for word wrapping. With line wrap alone, lines break in the middle
    // of words.
    fPromptTextArea.setLineWrap(true);
    fPromptTextArea.setWrapStyleWord(true);

    // setup the embedded panel.
    fClientPanel = new JPanel(new BorderLayout());

    // setup the extra panel to hold the body panel and client panel together.
    JPanel bodyPanel = new JPanel(new BorderLayout(10, 10));

    // If we are using a client centric panel then we place the prompt
    // directly above the client panel
    if(clientCentricLayout)
    {
      // In the client-centric layout, the client panel takes CENTER and grows with the page, while
      // the prompt keeps its preferred height.
      bodyPanel.add(fPromptTextArea, BorderLayout.NORTH);
      bodyPanel.add(fClientPanel, BorderLayout.CENTER);
    }
    // Otherwise we simply center the prompt above all the body panel leaving the
    // client to the south
    else
    {
      // Otherwise the prompt takes the spare space and the client panel keeps its preferred
      // height.
      bodyPanel.add(fPromptTextArea, BorderLayout.CENTER);
      bodyPanel.add(fClientPanel, BorderLayout.SOUTH);
    }


    // Add everything to the main panel
    add(fTitleLabel, BorderLayout.NORTH);
    add(bodyPanel, BorderLayout.CENTER);
  }


  /**
   * Returns a handle to the client panel
   * 
   * @return the client panel.
   */
  protected JPanel getClientPanel()
  {
    return fClientPanel;
  }


  /**
   * Allows the sub class to programitcally change the main prompt string.
   * 
   * @param newPromptString
   */
  protected void setPromptString(String newPromptString)
  {
    // Only the displayed text changes. getAccessibleName still reports the prompt given to the
    // constructor.
    fPromptTextArea.setText(newPromptString);
  }


  @Override
  public void IStateSaver_saveState(Map stateContainer, String panelKey)
  {
    // not worried about saving client state.
  }


  @Override
  public void IStateSaver_restoreState(Map stateContainer, String panelKey)
  {
    // not worried about restoring state in this case
  }


  @Override
  public String getAccessibleName()
  {
    // The accessible name joins the title and the original prompt with a space. A null string
    // appears as "null".
    return fTitleString + " " + fContentString;
  }

  // ///////////////////////////////
  // Private Elements
  // ///////////////////////////////
  private ExtendedJLabel fTitleLabel;
  private WilyMultiLineLabel fPromptTextArea;
  private JPanel fClientPanel;
  private String fTitleString;
  private String fContentString;
}
