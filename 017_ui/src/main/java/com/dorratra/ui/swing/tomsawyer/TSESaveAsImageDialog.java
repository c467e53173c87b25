package com.dorratra.ui.swing.tomsawyer;

import com.tomsawyer.application.swing.dialog.TSDialogCallBackListener;
import com.tomsawyer.application.swing.dialog.TSDialogWithCallBack;
import com.tomsawyer.application.swing.dialog.TSEButtonKeyListener;
import com.tomsawyer.application.swing.dialog.TSEscDialog;
import com.tomsawyer.application.swing.dialog.TSFileChooser;
import com.tomsawyer.application.swing.dialog.TSFileFilter;
import com.tomsawyer.application.swing.dialog.TSUnsignedIntegerField;
import com.tomsawyer.application.swing.product.TSVisualizationFeatures;
import com.tomsawyer.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.interactive.swing.TSSwingCanvasPool;
import com.tomsawyer.interactive.swing.TSSwingCanvasPoolListener;
import com.tomsawyer.licensing.TSLicenseManager;
import com.tomsawyer.licensing.TSLicenseRuntimeException;
import com.tomsawyer.util.TSSystem;
import com.dorratra.ui.tomsawyer.properties.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A modal, non-resizable dialog that saves a graph into a file.
 * <p>
 * The dialog asks the user to specify the<br>
 * - extension of the image file, i.e., .jpg, .svg, .png, .pdf<br>
 * - path/name of the image file<br>
 * - whether to save all or only the selected objects<br>
 * - whether to paint only what's currently visible on the canvas<br>
 * - quality if the format is set to .jpg<br>
 * - image size<br> 
 */
public class TSESaveAsImageDialog extends TSEscDialog implements TSSwingCanvasPoolListener,
                                                                   ActionListener, KeyListener,
                                                                   PropertyChangeListener,
                                                                   TSDialogWithCallBack,
                                                                   FocusListener
{

/**
 * The okButton button of the dialog. 
 */
protected JButton okButton;
/**
 * The cancel button of the dialog. 
 */
protected JButton cancelButton;  
/**
 * The combo box for the file type. As part of the initialisation action listeners will be
 * attached to it.
 */
protected JComboBox fileType;
/**
 * The text field of the filename.
 */
protected JTextField fileName;
/**
 * The check box indicating that only the visible part of the workspace should be saved as
 * image. As part of the initialisation action listeners will be attached to it.
 */
protected JCheckBox visible;
/**
 * The check box indicating that only selected objects are included in the image. As part
 * of the initialisation action listeners will be attached to it.
 */
protected JCheckBox selected;
/**
 * The radio button of the high image quality option. As part of the initialisation action
 * listeners will be attached to it.
 */
protected JRadioButton highQuality;
/**
 * The radio button of the medium image quality option. As part of the initialisation
 * action listeners will be attached to it.
 */
protected JRadioButton mediumQuality;
/**
 * The radio button of the low image quality option. As part of the initialisation action
 * listeners will be attached to it.
 */
protected JRadioButton lowQuality;
/**
 * The radio button of the option where the current zoom level is used. As part of the
 * initialisation action listeners will be attached to it.
 */
protected JRadioButton zoomLevel;
/**
 * The radio button of the option where the actual size is used. As part of the
 * initialisation action listeners will be attached to it.
 */
protected JRadioButton actual;
/**
 * The radio button of the option where a custom size is used. As part of the
 * initialisation action listeners will be attached to it.
 */
protected JRadioButton custom;
/**
 * The radio button of the option where the whole graph is fit into the canvas. As part of the
 * initialisation action listeners will be attached to it.
 */
protected JRadioButton fitInCanvas;
/**
 * The textfield of the width of the image. As part of the
 * initialisation focus and key listeners will be attached to it.
 */
protected TSUnsignedIntegerField width;
/**
 * The textfield of the height of the image. As part of the
 * initialisation focus and key listeners will be attached to it.
 */
protected TSUnsignedIntegerField height;
/**
 * The graph window of this dialog. If <i>null</i>, none of the fields will be adjusted
 * according to this graph window.
 */
TSSwingCanvas swingCanvas;

/**
 * The normal background text color. It is white.
 */
protected Color normalTextColor;
/**
 * The specified background text color for disabled fields as light gray.
 */
protected Color disableTextColor;
/**
 * The color used for for the label texts.
 */
protected Color labelColor = Color.black;
/**
 * The font of the texts.
 */
protected Font font;
/**
 * The JPEG quality level if left unspecified. It is 100.
 */
protected int defaultQuality = 100;
/**
 * The file chooser opened by the browse button.
 */
protected JFileChooser fileChooser;
/**
 * The graph file type which will be saved. By default it is JPEG.
 */
protected String type;
/**
 * The key listener used for this dialog.
 */
protected KeyListener keyListener;
/**
 * A JPEG file filter.
 */
protected TSFileFilter jpgFilter;
/**
 * A SVG file filter.
 */
protected TSFileFilter svgFilter;
/**
 * A PNG file filter.
 */
protected TSFileFilter pngFilter;
/**
 * A PDF file filter.
 */
protected TSFileFilter pdfFilter;
/**
 * A GIF file filter.
 */
protected TSFileFilter gifFilter;

/**
 * The width of the graph which will be saved.
 */
protected double graphWidth;
/**
 * The height of the graph which will be saved.
 */
protected double graphHeight;
/**
 * The width-height ratio of the graph which will be saved.
 */
protected double widthHeightRatio;
/**
 * The height-width ratio of the graph which will be saved.
 */
protected double heightWidthRatio;

/**
 * Defines which image type options to include in the dialog. 
 */
public int flags;

/**
 * Flag used to indicate JPEG.
 */
public static int JPEG_FORMAT = 0x01;
/**
 * Flag used to indicate JPG.
 */
public static int JPG_FORMAT = JPEG_FORMAT;
/**
 * Flag used to indicate SVG.
 */
public static int SVG_FORMAT = 0x02;
/**
 * Flag used to indicate PNG.
 */
public static int PNG_FORMAT = 0x04;
/**
 * Flag used to indicate PDF.
 */
public static int PDF_FORMAT = 0x08;
/**
 * Flag used to indicate GIF.
 */
public static int GIF_FORMAT = 0x10;
/**
 * Flag used to indicate that all formats should be included. By default all formats are included.
 */
public static int ALL_FORMATS = SVG_FORMAT | JPEG_FORMAT | PNG_FORMAT | PDF_FORMAT |  GIF_FORMAT;

/**
 * The labels for the controls.
 */
protected TSEResourceBundleWrapper labels;

/**
 * The jpg file internal extension.
 */
String jpgExtension;
/**
 * The svg file internal extension.
 */
String svgExtension;
/**
 * The png file internal extension.
 */
String pngExtension;
/**
 * The pdf file internal extension.
 */
String pdfExtension;

/**
 * The jpg file description.
 */
String jpgDescription;
/**
 * The svg file description.
 */
String svgDescription;
/**
 * The png file description.
 */
String pngDescription;
/**
 * The pdf file description.
 */
String pdfDescription;

boolean firstTime = true;

/**
 * The canvas pool whose active canvas is exported.
 */
private TSSwingCanvasPool canvasPool = null;

/**
 * The preference data shared by the image canvas and its tailors.
 */
private com.tomsawyer.util.preference.TSPreferenceData preferenceData;

/**
 * Zoom option: use the current zoom level.
 */
public static int ZOOM_TYPE_CURRENT_ZOOM_LEVEL = 0;
/**
 * Zoom option: use the actual size.
 */
public static int ZOOM_TYPE_ACTUAL_SIZE = 1;
/**
 * Zoom option: fit the graph into the canvas.
 */
public static int ZOOM_TYPE_FIT_IN_CANVAS = 2;
/**
 * Zoom option: use a custom width and height.
 */
public static int ZOOM_TYPE_CUSTOM_SIZE = 3;

/**
 * Constructor.
 * 
 * @param parent the parent frame.
 * @param title the title.
 * @param canvasPool the canvas pool.
 */
public TSESaveAsImageDialog(Frame parent, String title, TSSwingCanvasPool canvasPool)
{
    // The canvas starts as null. Setting the pool then adopts the pool's active canvas, which
    // calls reset() again with a real graph.
    this(parent,title,(TSSwingCanvas)null);
	setCanvasPool(canvasPool);
}

/**
 * Constructs the dialog.
 * 
 * @param parent the parent frame.
 * @param title the title.
 * @param canvas the canvas to export the image from
 */
public TSESaveAsImageDialog(Frame parent, String title, TSSwingCanvas canvas)
{
    this(parent,title,canvas, ALL_FORMATS);
}

/**
 * Constructor.
 * 
 * @param parent the parent frame.
 * @param title the title.
 * @param canvasPool the canvas pool.
 * @param flags the image type options to include in the dialog.
 */
public TSESaveAsImageDialog(Frame parent, String title, TSSwingCanvasPool canvasPool, int flags)
{
    // Same sequence as the pool constructor without flags.
    this(parent,title,(TSSwingCanvas)null,flags);
	setCanvasPool(canvasPool);
}

/**
 * Constructs the dialog.
 * 
 * @param parent the parent frame.
 * @param title the title.
 * @param canvas the canvas to export the image from
 * @param flags the image type options to include in the dialog.
 */
public TSESaveAsImageDialog(Frame parent, String title, TSSwingCanvas canvas, int flags)
{
    // Order matters: flags must be set before init(), because createImagePanel() reads them to
    // fill the type combo. reset() needs the widgets init() builds, and pack() needs the final
    // preferred size.
    super(parent, title, true);
    swingCanvas = canvas;
    this.flags = flags;
    init();
    reset();
    pack();
    setLocationRelativeTo(parent);
}

/**
 * Initialises routine-based properties which have to be initialised as soon as possible.
 * Initialises everything which is user interface related.
 */
protected void init()
{
	// This preference object is shared by every tailor and image canvas that onOK creates.
	preferenceData = new com.tomsawyer.util.preference.TSPreferenceData();
    labels = TSEResourceBundleWrapper.getSystemLabelBundle();
    normalTextColor = Color.white;
    disableTextColor = new Color(204, 204, 204);
    font = new Font("Dialog", Font.PLAIN, 12);

    keyListener = new TSEButtonKeyListener(this, this);
    addKeyListener(this);
    
    jpgExtension = "jpg";
    svgExtension = "svg";
    pngExtension = "png";
    pdfExtension = "pdf";

    jpgDescription  = "JPEG_Image_(*.jpg)";
    svgDescription  = "SVG_Image_(*.svg)";
    pngDescription  = "PNG_Image_(*.png)";
    pdfDescription  = "PDF_Document_(*.pdf)";

    JPanel saveObjectPanel = createMainPanel();
    JPanel okCancelPanel = createButtonPanel();
    Container content = getContentPane();

    Dimension saveObjectPanelDim = saveObjectPanel.getPreferredSize();
    Dimension okCancelPanelDim = okCancelPanel.getPreferredSize();
    
    // Manual layout with a 12-pixel margin. Example: panels 300 x 400 and 300 x 30 give a content
    // size of 2*12+300 = 324 wide and 3*12+400+30 = 466 high.
    int eFromFrame = 12;// Empty space from frame's edges //
    int compWidth = (int)Math.max(saveObjectPanelDim.getWidth(), okCancelPanelDim.getWidth());
    
    saveObjectPanel.setBounds(
                     eFromFrame,
                     eFromFrame,
                     compWidth,
                     (int)saveObjectPanelDim.getHeight()
                    );

    okCancelPanel.setBounds(
                     eFromFrame,
                     2*eFromFrame + (int)saveObjectPanelDim.getHeight(),
                     compWidth,
                     (int)okCancelPanelDim.getHeight()
                    );

    ((JPanel)content).setPreferredSize(
        new Dimension(
            2*eFromFrame + compWidth,
            3*eFromFrame + (int)saveObjectPanelDim.getHeight() + (int)okCancelPanelDim.getHeight()
            )
        );
    
    // A null layout is required so the setBounds calls above are honoured.
    content.setLayout(null);
    content.add(saveObjectPanel);
    content.add(okCancelPanel);

    // The initial type is JPEG, so the quality buttons that createImageChar disabled are turned on
    // here. Without JPEG in flags, the type, name and quality follow the combo's selected format.
    type = jpgExtension;
    enable(highQuality);
    enable(mediumQuality);
    enable(lowQuality);
    if( (flags & JPEG_FORMAT) == 0 && fileType.getSelectedItem() != null )
    {
        actionPerformed(new ActionEvent(fileType, ActionEvent.ACTION_PERFORMED, "file type changed")); //$NON-NLS-1$
    }
    
    
    setResizable(false);// Make it not resizable //
    // Filters are created after the panels. They are used only when the file chooser is first
    // built.
    jpgFilter = new TSFileFilter(jpgExtension, jpgDescription);
    svgFilter = new TSFileFilter(svgExtension, svgDescription);
    pngFilter = new TSFileFilter(pngExtension, pngDescription);
    pdfFilter = new TSFileFilter(pdfExtension, pdfDescription);
    // Closing hides the dialog instead of disposing it.
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);    
}

/**
 * Creates the main panel of the dialog.
 *
 * @return the main panel of the dialog.
 */
public JPanel createMainPanel()
{
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    JPanel imagePanel = createImagePanel();
    JPanel imageContentPanel = createImageContent();
    JPanel imageCharPanel = createImageChar();
    JPanel sizePanel = createImageSize();

    imagePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    imageContentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    imageCharPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    sizePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    panel.add(imagePanel);
    panel.add(imageContentPanel);
    panel.add(imageCharPanel);
    panel.add(sizePanel);

    return panel;
}

/**
 * Creates the image panel.
 *
 * @return the image panel.
 */
public JPanel createImagePanel()
{
    JLabel typeLabel = createLabel(Messages.getString("TSESaveAsImageDialog.TypeLabel")); //$NON-NLS-1$
    JLabel fileNameLabel = createLabel(Messages.getString("TSESaveAsImageDialog.FileNameLabel")); //$NON-NLS-1$
    fileType = new JComboBox();
    // defaultSelection reaches 0 only when JPEG is in flags, selecting the JPEG entry. Otherwise
    // the combo keeps its own default first item.
    int defaultSelection = -1;
    if( (flags & JPEG_FORMAT) != 0 ) { fileType.addItem(jpgDescription);defaultSelection++; }
    if( (flags & PDF_FORMAT) != 0 )  { fileType.addItem(pdfDescription); }
    if( (flags & PNG_FORMAT) != 0 )  { fileType.addItem(pngDescription); }
    if( (flags & SVG_FORMAT) != 0 )  { fileType.addItem(svgDescription); }
    if( defaultSelection >= 0 ) fileType.setSelectedIndex(defaultSelection);
    fileType.setActionCommand("file type changed");
    // The listener is attached after the items are added, so filling the combo does not trigger
    // the file-type handler.
    fileType.addActionListener(this);
    fileType.setFont(font);
    fileType.setMaximumSize(fileType.getPreferredSize());

    typeLabel.setDisplayedMnemonic('y');
    typeLabel.setLabelFor(fileType);

    fileName = new JTextField();

    // The default name resolves against the current working directory.
    fileName.setText(new File("untitled1.jpg").getAbsolutePath()); //$NON-NLS-1$
    fileName.setPreferredSize(
        new Dimension((int)fileType.getPreferredSize().getWidth(),
            (int)fileName.getPreferredSize().getHeight()));
    fileName.setMaximumSize(fileName.getPreferredSize());

    fileNameLabel.setDisplayedMnemonic('f');
    fileNameLabel.setLabelFor(fileName);

    JButton browse = createButton(Messages.getString("TSESaveAsImageDialog.BrowseButton"),//$NON-NLS-1$
                                  "browse",//$NON-NLS-1$
                                  Messages.getString("TSESaveAsImageDialog.BrowseButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    browse.setFont(font);
    // Under a Motif look and feel the browse button is capped so it cannot stretch.
    if( this.isMotif() )
	{
		browse.setMaximumSize(new Dimension(40, 35));
	}

    JPanel imagePanel = new JPanel();

    createBorder(imagePanel, Messages.getString("TSESaveAsImageDialog.ImageText"),0,6,5,5); //$NON-NLS-1$

    imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));
    JPanel uppperPanel = new JPanel();
    uppperPanel.setLayout(new BoxLayout(uppperPanel, BoxLayout.X_AXIS));
	typeLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
	fileType.setAlignmentY(Component.CENTER_ALIGNMENT);
    uppperPanel.add(typeLabel);
    uppperPanel.add(Box.createRigidArea(new Dimension(40, 0)));
    uppperPanel.add(fileType);
    uppperPanel.add(Box.createHorizontalGlue());

    JPanel lowerPanel = new JPanel();

    lowerPanel.setLayout(new BoxLayout(lowerPanel, BoxLayout.X_AXIS));
	fileNameLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
	fileName.setAlignmentY(Component.CENTER_ALIGNMENT);
	browse.setAlignmentY(Component.CENTER_ALIGNMENT);
    lowerPanel.add(fileNameLabel);
    lowerPanel.add(Box.createRigidArea(new Dimension(9, 0)));
    lowerPanel.add(fileName);
    lowerPanel.add(Box.createRigidArea(new Dimension(9, 0)));
    lowerPanel.add(Box.createHorizontalGlue());
    lowerPanel.add(browse);

    uppperPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    lowerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    imagePanel.add(uppperPanel);
    imagePanel.add(Box.createRigidArea(new Dimension(0, 5)));
    imagePanel.add(lowerPanel);

    return imagePanel;
}

/**
 * Creates the image content panel.
 *
 * @return the image content panel.
 */
public JPanel createImageContent()
{
    visible = createCheckbox(Messages.getString("TSESaveAsImageDialog.VisibleWindowOnlyCheckBox"), //$NON-NLS-1$
                             "visible", //$NON-NLS-1$
                             Messages.getString("TSESaveAsImageDialog.VisibleWindowOnlyCheckBox.Mnemonic").charAt(0)); //$NON-NLS-1$
    selected = createCheckbox(Messages.getString("TSESaveAsImageDialog.SelectedObjectsOnlyCheckBox"), //$NON-NLS-1$
                              Messages.getString("TSESaveAsImageDialog.SelectedObjectsOnlyCheckBox.Mnemonic").charAt(0)); //$NON-NLS-1$
    // Runs before any canvas is set. The null-canvas guard leaves the checkbox enabled until
    // reset() is called with a canvas.
    adjustCheckboxes();
    JPanel contentPanel = new JPanel();
    createBorder(contentPanel, Messages.getString("TSESaveAsImageDialog.ImageContentText"),0,6,5,5); //$NON-NLS-1$
    
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
    
    JPanel upperPanel = new JPanel();
    upperPanel.setLayout(new BoxLayout(upperPanel, BoxLayout.X_AXIS));
    upperPanel.add(visible);
    upperPanel.add(Box.createHorizontalGlue());
    upperPanel.add(selected);
    upperPanel.add(Box.createHorizontalGlue());
    upperPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    contentPanel.add(upperPanel);
    
    return contentPanel;
}

/**
 * Creates the image quality panel.
 *
 * @return the image quality panel.
 */
public JPanel  createImageChar()
{
    highQuality = createRadioButton(Messages.getString("TSESaveAsImageDialog.HighRadioButton"), //$NON-NLS-1$
                            "high quality", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.HighRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    mediumQuality = createRadioButton(Messages.getString("TSESaveAsImageDialog.MediumRadioButton"), //$NON-NLS-1$
                            "medium quality", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.MediumRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    lowQuality = createRadioButton(Messages.getString("TSESaveAsImageDialog.LowRadioButton"), //$NON-NLS-1$
                            "low quality", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.LowRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$

    JPanel charPanel = new JPanel();
    createBorder(charPanel, Messages.getString("TSESaveAsImageDialog.ImageQualityText"),0,6,5,90); //$NON-NLS-1$

    ButtonGroup charGroup = new ButtonGroup();
    charGroup.add(highQuality);
    charGroup.add(mediumQuality);
    charGroup.add(lowQuality);

    charPanel.setLayout(new BoxLayout(charPanel, BoxLayout.X_AXIS));
    charPanel.add(highQuality);
    charPanel.add(Box.createRigidArea(new Dimension(22, 0)));
    charPanel.add(mediumQuality);
    charPanel.add(Box.createRigidArea(new Dimension(21, 0)));
    charPanel.add(lowQuality);

    // Quality starts disabled here; init() re-enables it for the default JPEG type.
    disable(highQuality);
    disable(mediumQuality);
    disable(lowQuality);

    highQuality.setSelected(true);
    return charPanel;
}

/**
 * Creates the image size panel.
 *
 * @return the image size panel.
 */
public JPanel createImageSize()
{
    zoomLevel = createRadioButton(Messages.getString("TSESaveAsImageDialog.CurrentZoomLevelRadioButton"), //$NON-NLS-1$
                            "zoom level", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.CurrentZoomLevelRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    actual = createRadioButton(Messages.getString("TSESaveAsImageDialog.ActualSizeRadioButton"), //$NON-NLS-1$
                            "actual", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.ActualSizeRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    custom = createRadioButton(Messages.getString("TSESaveAsImageDialog.CustomRadioButton"), //$NON-NLS-1$
                            "custom", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.CustomRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    fitInCanvas = createRadioButton(Messages.getString("TSESaveAsImageDialog.FitInCanvasRadioButton"), //$NON-NLS-1$
                            "fit", //$NON-NLS-1$
                            Messages.getString("TSESaveAsImageDialog.FitInCanvasRadioButton.Mnemonic").charAt(0)); //$NON-NLS-1$
    // Both size fields accept 1 to 5000.
    width = createIntegerField(4,1,5000);
    height = createIntegerField(4,1,5000);

	width.addFocusListener(this);
	height.addFocusListener(this);

    // Applies the default option (fit in canvas) before grouping, which also leaves the size
    // fields disabled.
    onZoomOptionChanged(getDefaultZoomOption());


    // group the buttons //
    ButtonGroup scaleGroup = new ButtonGroup();
    scaleGroup.add(zoomLevel);
    scaleGroup.add(actual);
    scaleGroup.add(custom);
    scaleGroup.add(fitInCanvas);

    // Fills width and height from the graph when a canvas is already known.
    adjustDimensionFields();
    disable(width);
    disable(height);

    JPanel sizePanel = new JPanel();

    createBorder(sizePanel, Messages.getString("TSESaveAsImageDialog.SizeText"),0,6,5,5); //$NON-NLS-1$
    sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));

    JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    leftPanel.add(zoomLevel);
    leftPanel.add(actual);
    leftPanel.add(fitInCanvas);
    leftPanel.add(custom);

    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
    JLabel widthLabel = createLabel(Messages.getString("TSESaveAsImageDialog.WidthLabel"));//$NON-NLS-1$
    JLabel heightLabel = createLabel(Messages.getString("TSESaveAsImageDialog.HeightLabel"));//$NON-NLS-1$
    labelPanel.add(Box.createRigidArea(new Dimension(0, 4)));
    labelPanel.add(widthLabel);
    labelPanel.add(Box.createRigidArea(new Dimension(0, 9)));
    labelPanel.add(heightLabel);
    widthLabel.setDisplayedMnemonic(Messages.getString("TSESaveAsImageDialog.WidthLabel.Mnemonic").charAt(0));//$NON-NLS-1$
    widthLabel.setLabelFor(width);
    heightLabel.setDisplayedMnemonic(Messages.getString("TSESaveAsImageDialog.HeightLabel.Mnemonic").charAt(0));//$NON-NLS-1$
    heightLabel.setLabelFor(height);

    JPanel widthPanel = new JPanel();
    widthPanel.add(Box.createRigidArea(new Dimension(0, 2)));

    widthPanel.setLayout(new BoxLayout(widthPanel, BoxLayout.Y_AXIS));
    widthPanel.add(width);
    widthPanel.add(Box.createRigidArea(new Dimension(0, 5)));
    widthPanel.add(height);

    leftPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    labelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    widthPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    
    sizePanel.add(leftPanel);
    sizePanel.add(Box.createHorizontalGlue());
    sizePanel.add(labelPanel);
    sizePanel.add(Box.createRigidArea(new Dimension(10, 0)));
    sizePanel.add(widthPanel);
    sizePanel.add(Box.createHorizontalGlue());

    return sizePanel;
}

/**
 * Creates the panel with the okButton and cancel buttons.
 *
 * @return the panel with the okButton and cancel buttons.
 */
public JPanel  createButtonPanel()
{
    JPanel buttonsPanel = new JPanel();

    okButton = createButton(Messages.getString("TSESaveAsImageDialog.OKButton"), "ok"); //$NON-NLS-1$ //$NON-NLS-2$
    cancelButton = createButton(Messages.getString("TSESaveAsImageDialog.CancelButton"), "cancel"); //$NON-NLS-1$ //$NON-NLS-2$
    buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
    
    List comps = new LinkedList();
	comps.add(okButton);
	comps.add(cancelButton);
	// OK and Cancel get identical fixed widths so the button row lines up.
	normalizeComponentWidths(comps);
	
    buttonsPanel.add(Box.createHorizontalGlue());
    buttonsPanel.add(okButton);
    buttonsPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    buttonsPanel.add(cancelButton);

    return buttonsPanel;
}

/**
 * Resets the dialog.
 */
public void reset()
{
	adjustCheckboxes();
	adjustDimensionFields();
}

/**
 * Gets the canvas pool.
 * 
 * @return the canvas pool.
 */
public TSSwingCanvasPool getCanvasPool()
{
	return canvasPool;
}

/**
 * Sets the canvas pool.
 * 
 * @param canvasPool the canvas pool.
 */
public void setCanvasPool(TSSwingCanvasPool canvasPool)
{
	// The dialog listens to at most one pool at a time. The old registration is dropped before a
	// new one is added, and a null pool leaves the current canvas unchanged.
	if (this.canvasPool != null)
	{
		this.canvasPool.removeListener(this);
	}
	
	this.canvasPool = canvasPool;
	
	if (canvasPool != null)
	{
		canvasPool.addListener(this);
		
		setCanvas(canvasPool.getActiveCanvas());
	}
}

/* (non-Javadoc)
 * @see com.tomsawyer.interactive.swing.TSSwingCanvasPoolListener#activeCanvasChanged(com.tomsawyer.interactive.swing.TSSwingCanvasPool, com.tomsawyer.interactive.swing.TSSwingCanvas, com.tomsawyer.interactive.swing.TSSwingCanvas)
 */
public void activeCanvasChanged(TSSwingCanvasPool theCanvasPool,
		TSSwingCanvas oldActiveCanvas, TSSwingCanvas newActiveCanvas)
{
	// Events from a pool other than the current one are ignored.
	if (theCanvasPool == getCanvasPool())
	{
    	setCanvas(newActiveCanvas);
	}
}


/**
 * Implementation of the ActionListener interface.
 *
 * @param ev the action event that occurs when an action is performed.
 */
public void actionPerformed(ActionEvent ev)
{
    String command = ev.getActionCommand();

    if(command.equals("ok")) //$NON-NLS-1$
    {
        if(onOK())
        {
            // The dialog closes only after a successful save.
            dispose();
        }
    }
    else if(command.equals("cancel")) //$NON-NLS-1$
    {
        onEscape();
    }
    else if(command.equals("browse")) //$NON-NLS-1$
    {
        onBrowse();
    }
    else if(command.equals("zoom level")) //$NON-NLS-1$
    {
        onZoomOptionChanged(ZOOM_TYPE_CURRENT_ZOOM_LEVEL);
    }
    else if(command.equals("actual")) //$NON-NLS-1$
    {
        onZoomOptionChanged(ZOOM_TYPE_ACTUAL_SIZE);
    }
    else if(command.equals("fit")) //$NON-NLS-1$
    {
        onZoomOptionChanged(ZOOM_TYPE_FIT_IN_CANVAS);
    }
    else if(command.equals("custom")) //$NON-NLS-1$
    {
        onZoomOptionChanged(ZOOM_TYPE_CUSTOM_SIZE);
    }
    else if(command.equals("visible")) //$NON-NLS-1$
    {
        // Visible-only export allows only the current zoom level. The size fields are editable
        // only for custom size with visible-only off.
        actual.setEnabled(!visible.isSelected());
        fitInCanvas.setEnabled(!visible.isSelected());
        custom.setEnabled(!visible.isSelected());
        if(!visible.isSelected() && custom.isSelected())
        {
            enable(width);
            enable(height);
        }
        else
        {
            disable(width);
            disable(height);
        }

        if(visible.isSelected())
        {
            zoomLevel.setSelected(true);
        }
    }
    else if(command.equals("file type changed")) //$NON-NLS-1$
    {
        JComboBox list = (JComboBox) ev.getSource();
        String file = fileName.getText();
        // Everything after the last '.' anywhere in the path is dropped before the new extension
        // is added.
        if(file.lastIndexOf('.') != -1)
		{
			file = file.substring(0, file.lastIndexOf('.'));
		}
        if(list.getSelectedItem().equals(jpgDescription))
        {
            fileName.setText(file + "." + jpgExtension); //$NON-NLS-1$
            enable(highQuality);
            enable(mediumQuality);
            enable(lowQuality);
            type = jpgExtension;
        }
        else if(list.getSelectedItem().equals(svgDescription))
        {
            fileName.setText(file + "." + svgExtension);  //$NON-NLS-1$
            disable(highQuality);
            disable(mediumQuality);
            disable(lowQuality);
            type = svgExtension;
        }
        else if(list.getSelectedItem().equals(pngDescription))
        {
            fileName.setText(file + "." + pngExtension);  //$NON-NLS-1$
            disable(highQuality);
            disable(mediumQuality);
            disable(lowQuality);
            type = pngExtension;
        }
        else if(list.getSelectedItem().equals(pdfDescription))
        {
            fileName.setText(file + "." + pdfExtension);  //$NON-NLS-1$
            disable(highQuality);
            disable(mediumQuality);
            disable(lowQuality);
            type = pdfExtension;
        }
    }
}


/**
 * Implementation of the PropertyChangeListener of the JFileChooser.
 *
 * @param evt the property change event that occurs if the file filter in the
 *            file chooser dialog changes.
 */
public void propertyChange(PropertyChangeEvent evt)
{
    if(evt.getPropertyName() == "fileFilterChanged") //$NON-NLS-1$
    {
        // Changing the chooser's filter clears its selected file.
        fileChooser.setSelectedFile(new File("")); //$NON-NLS-1$
    }
}


/**
 * This method sets the file name according to the file selected by the user in the
 * file chooser dialog. The user can specify in which directory the user can store
 * the graph file or select an existing graph file.
 */
public void onBrowse()
{
    JFileChooser localFileChooser = getFileChooser();

    localFileChooser.setSelectedFile(new File(fileName.getText()));

    int rc = localFileChooser.showDialog(getCanvas(),Messages.getString("TSESaveAsImageDialog.OKText")); //$NON-NLS-1$

    if(rc == JFileChooser.APPROVE_OPTION)
    {
        File selectedFile = localFileChooser.getSelectedFile();
        if(selectedFile != null)
        {
            // Selecting the filter's description in the combo fires the file-type handler, which
            // updates type before the extension check below.
            fileType.setSelectedItem(fileChooser.getFileFilter().getDescription());
            String selectedFileName = selectedFile.getPath();
            // The extension is appended only if the name does not already end with it. For
            // example, "chart" becomes "chart.png".
            if(!selectedFileName.endsWith("." + type)) //$NON-NLS-1$
            	selectedFileName = selectedFileName.concat("." + type); //$NON-NLS-1$

            fileName.setText(selectedFileName);
        }
    }
}


/**
 * Dispose the dialog.
 */
protected void onEscape()
{
    dispose();
}


/**
 * This method is invoked when the user confirms the dialog. It writes the image
 * of the current canvas into the chosen file.
 *
 * @return <i>true</i> if the image was written and the dialog may be closed.
 */
public boolean onOK()
{
	// Both fields' status is reset on every OK attempt, including the one the flag check below
	// swallows.
	width.resetStatus();
	height.resetStatus();
	
	// A false flag swallows exactly one OK request: the flag is rearmed and nothing is saved. It
	// is cleared only when the user answers No to an invalid-values prompt, so the OK that follows
	// that prompt is skipped once.
	if (!willCallOK)
	{
		willCallOK = true;
		return false;
	}
		

	boolean rv = true;
	boolean overWrite = true;
	boolean deleteFile = false;

    // Export needs only one of the two licensed features, client or server. A missing license is
    // passed to the callback listener instead of being shown here, and the dialog stays open.
    if( !TSLicenseManager.checkLicense(TSVisualizationFeatures.IMAGE_EXPORT_CLIENT)
			&& !TSLicenseManager.checkLicense(TSVisualizationFeatures.IMAGE_EXPORT_SERVER))
	{
		 callBack(new TSLicenseRuntimeException());
		 return false;
	}

    File file = new File(fileName.getText());

	// An existing target asks before overwriting. If the user declines or cancels, nothing is
	// written and the dialog stays open.
	if(file.exists()) {
		overWrite = overWriteConfirm();
	}

	// The target directory must exist //
	else if(file.getParentFile() != null && !file.getParentFile().exists())
	{
        String msg = Messages.getString("TSESaveAsImageDialog.FileNotExistsDialogMsg", file.getParent()); //$NON-NLS-1$
        JOptionPane.showMessageDialog(this,msg,Messages.getString("TSESaveAsImageDialog.NoSuchDirectoryDialogTitle"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        return false;
	}
	
    if(overWrite)
    {
        FileOutputStream stream = null;

        try
        {
            stream = new FileOutputStream(file);
            // The type field is always set to one of the four extension fields, so matching on
            // them selects the writer. Each branch builds a tailor on the shared preferenceData
            // before the canvas is created, then points the canvas at those same preferences.
            if( type == jpgExtension )
			{
				// Radio choice to JPEG quality: high 100, medium 75, low 50. The tailor takes a
				// fraction, so medium becomes 75 / 100.0 = 0.75.
				int quality = 100;
				if( lowQuality.isSelected() )
				{
					quality = 50;
				}
				else if( mediumQuality.isSelected() )
				{
					quality = 75;
				}

                com.tomsawyer.canvas.image.jpeg.TSJPEGImageCanvasPreferenceTailor imageCanvasTailor = new com.tomsawyer.canvas.image.jpeg.TSJPEGImageCanvasPreferenceTailor(
						preferenceData);
                // The tailor is filled from the dialog before the image canvas exists, so the
                // canvas reads size, scaling and content settings from preferenceData when it
                // paints.
                initImageCanvasTailor(imageCanvasTailor);

                imageCanvasTailor.setQuality( quality / 100.0 );

                com.tomsawyer.canvas.image.jpeg.TSJPEGImageCanvas imageCanvas = new com.tomsawyer.canvas.image.jpeg.TSJPEGImageCanvas(getCanvas().getGraphManager(),stream);

                imageCanvas.setDisplayCanvas(getCanvas());

                imageCanvas.setPreferenceData(preferenceData);

                imageCanvas.paint();
			}
            else if( type == svgExtension )
			{
		        com.tomsawyer.canvas.image.svg.TSSVGImageCanvasPreferenceTailor imageCanvasTailor = new com.tomsawyer.canvas.image.svg.TSSVGImageCanvasPreferenceTailor(
						preferenceData);
		        initImageCanvasTailor(imageCanvasTailor);

				com.tomsawyer.canvas.image.svg.TSSVGImageCanvas imageCanvas = new com.tomsawyer.canvas.image.svg.TSSVGImageCanvas(getCanvas().getGraphManager(), stream );

				imageCanvas.setDisplayCanvas(getCanvas());

				imageCanvas.setPreferenceData(preferenceData);

				imageCanvas.paint();
			}
            else if( type == pngExtension )
			{
		        com.tomsawyer.canvas.image.png.TSPNGImageCanvasPreferenceTailor imageCanvasTailor = new com.tomsawyer.canvas.image.png.TSPNGImageCanvasPreferenceTailor(
						preferenceData);
		        initImageCanvasTailor(imageCanvasTailor);

				com.tomsawyer.canvas.image.png.TSPNGImageCanvas imageCanvas = new com.tomsawyer.canvas.image.png.TSPNGImageCanvas(getCanvas().getGraphManager(), stream );

				imageCanvas.setDisplayCanvas(getCanvas());

				imageCanvas.setPreferenceData(preferenceData);

				imageCanvas.paint();
			}
            else if( type == pdfExtension )
			{
		        com.tomsawyer.canvas.image.pdf.TSPDFImageCanvasPreferenceTailor imageCanvasTailor = new com.tomsawyer.canvas.image.pdf.TSPDFImageCanvasPreferenceTailor(
						preferenceData);
		        initImageCanvasTailor(imageCanvasTailor);

				com.tomsawyer.canvas.image.pdf.TSPDFImageCanvas imageCanvas = new com.tomsawyer.canvas.image.pdf.TSPDFImageCanvas(getCanvas().getGraphManager(), stream );
				
				imageCanvas.setDisplayCanvas(getCanvas());

				imageCanvas.setPreferenceData(preferenceData);
				
				// Only the PDF writer gets a title, taken from the graph's text.
				imageCanvas.setTitle(getCanvas().getGraph().getText());
                
				imageCanvas.paint();
			}

        }
        catch( FileNotFoundException e )
        {
				String msg = Messages.getString("TSESaveAsImageDialog.CannotOverwriteFileDialogMsg", file.getAbsolutePath()); //$NON-NLS-1$
				JOptionPane.showMessageDialog(this,msg,Messages.getString("TSESaveAsImageDialog.CannotOverwriteFileDialogTitle"),//$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
            rv = false;
        }
        catch( OutOfMemoryError e )
        {

            String msg = Messages.getString("TSESaveAsImageDialog.MemoryExceededDialogMsg", file.getAbsolutePath()); //$NON-NLS-1$
            TSSystem.printException(e);
            JOptionPane.showMessageDialog(this,msg,Messages.getString("TSESaveAsImageDialog.MemoryExceededDialogTitle"),//$NON-NLS-1$
            JOptionPane.ERROR_MESSAGE);
            deleteFile = true;
            rv = false;
        }
        catch( Exception e )
        {

            String msg = Messages.getString("TSESaveAsImageDialog.ErrorOccurredDialogMsg", file.getAbsolutePath()); //$NON-NLS-1$
            TSSystem.printException(e);
            JOptionPane.showMessageDialog(this,msg,Messages.getString("TSESaveAsImageDialog.ErrorOccurredDialogTitle"),//$NON-NLS-1$
            JOptionPane.ERROR_MESSAGE);
            deleteFile = true;
            rv = false;
        }

        // The stream is closed before any delete, and a delete happens only when the stream was
        // opened. A close failure also makes the call return false, even after a successful paint.
        try
        {
            if( stream != null )
            {
                stream.close();
                if( deleteFile && file != null )
                {
                    file.delete();
                }
            }
        }
        catch( java.io.IOException e1 )
        {

            String msg = Messages.getString("TSESaveAsImageDialog.IOExceptionDialogMsg", file.getAbsolutePath()); //$NON-NLS-1$
            TSSystem.printException(e1);
            JOptionPane.showMessageDialog(this,msg,Messages.getString("TSESaveAsImageDialog.IOExceptionDialogTitle"),//$NON-NLS-1$
            JOptionPane.ERROR_MESSAGE);
			rv = false;
        }
    }
    else
    {
        // The user declined to overwrite, so the dialog stays open and a new name can be chosen.
        rv = false;
    }

    return rv;
}

/**
 * Assigns values to the image canvas tailor based on user selections.
 *
 */
void initImageCanvasTailor(com.tomsawyer.canvas.image.TSImageCanvasPreferenceTailor imageCanvasTailor )
{
    // Put the page dimensions //
    imageCanvasTailor.setWidth( width.getTextAsInteger() );
    imageCanvasTailor.setHeight( height.getTextAsInteger() );

    // Put whether or not to be visible and scaling level //
    if( visible.isSelected() )
    {
        // Visible-only export clips to the canvas's current world bounds. Otherwise the whole
        // graph is exported.
        imageCanvasTailor.setExportOnlyInBounds();
        imageCanvasTailor.setExportBounds( getCanvas().getWorldBounds() );
    }
    else
    {
        imageCanvasTailor.setExportAll();
    }

    if( actual.isSelected() )
    {
        imageCanvasTailor.setScaleByZoomLevel();
        imageCanvasTailor.setScalingZoomLevel( 1.0 );

        // Reset the width and height to the defaults //
        imageCanvasTailor.setWidth( -1 );
        imageCanvasTailor.setHeight( -1 );
    }
    else if( zoomLevel.isSelected() )
    {
        imageCanvasTailor.setScaleByZoomLevel();
        imageCanvasTailor.setScalingZoomLevel( getCanvas().getZoomLevel() );

        // Reset the width and height to the defaults //
        imageCanvasTailor.setWidth( -1 );
        imageCanvasTailor.setHeight( -1 );
    }
    else if( fitInCanvas.isSelected() )
    {
        // Fit-in-canvas scales the graph onto a single 1x1 page the size of the inner canvas in
        // pixels.
        imageCanvasTailor.setScaleByPages();
        imageCanvasTailor.setImageColumns( 1 );
        imageCanvasTailor.setImageRows( 1 );
        imageCanvasTailor.setWidth( getCanvas().getInnerCanvas().getWidth() );
        imageCanvasTailor.setHeight( getCanvas().getInnerCanvas().getHeight() );
    }
    else
    {
        // Custom size: one page at the typed width and height.
        imageCanvasTailor.setScaleByPages();
        imageCanvasTailor.setImageColumns( 1 );
        imageCanvasTailor.setImageRows( 1 );
    }

    // Put if we should only draw selected //
    com.tomsawyer.canvas.rendering.TSRenderingPreferenceTailor renderingTailor = new com.tomsawyer.canvas.rendering.TSRenderingPreferenceTailor(
			imageCanvasTailor.getPreferenceData() );

    renderingTailor.setDrawSelectedOnly( selected.isSelected() );
	if( selected.isSelected() )
	{
		imageCanvasTailor.setExportSelectedOnly();
	}

    // Update draw nodes first and draw selection state //
	boolean isDrawNodesBeforeEdges = new com.tomsawyer.canvas.rendering.TSRenderingPreferenceTailor(
			getCanvas().getPreferenceData()).isDrawNodesBeforeEdges();
    renderingTailor.setDrawNodesBeforeEdges(isDrawNodesBeforeEdges);
    renderingTailor.setDrawSelectionState( false );
}

// DialogWithCallBack

TSDialogCallBackListener callBackListener;

/**
 * Register a call back listener.
 *
 * @param aListener listener to register.
 */
public void registerCallBackListener(TSDialogCallBackListener aListener)
{
    setCallBackHandler(aListener);
}


/**
 * Sets the <code>TSDialogCallBackListener</code>.
 *
 * @param callBackListener the call back listener
 */
public void setCallBackHandler(TSDialogCallBackListener callBackListener)
{
    this.callBackListener = callBackListener;
}


/**
 * Gets the <code>TSDialogCallBackListener</code>.
 *
 * @return the call back listner
 */
public TSDialogCallBackListener getCallBackHandler()
{
    return callBackListener;
}


/**
 * Pass the event to the registered callback listener.
 *
 * @param object the call back data object
 * @return user defined object depending on the information carried by
 *         the argument.
 */
public Object callBack(Object object)
{
    Object rc = null;
    if (callBackListener != null)
    {
        rc = callBackListener.uponCallBack(object);
    }
    return rc;
}



// FocusListener

/**
 * <code>TSESaveAsImageDialog</code> does nothing upon receiving focus gained event.
 *
 * @param focusEvent gained focus event.
 */
public void focusGained(FocusEvent focusEvent)
{

}

/**
 * Upon losing focus the width and height are updated and,
 * if a value changed or is invalid while focus moves to the OK button of the
 * visible dialog, a confirmation message is shown.
 *
 * @param focusEvent lost focus event.
 */
public void focusLost(FocusEvent focusEvent)
{
	boolean anyChangeOccured = false;
	
	if( focusEvent.getSource() instanceof TSUnsignedIntegerField )
	{
		anyChangeOccured = checkIntegerFieldValidity((TSUnsignedIntegerField)focusEvent.getSource());
    }
    // The prompt appears only while the dialog is showing, when focus goes straight to OK and the
    // field changed or is invalid. Focus moving anywhere else just updates the values.
    if(this.isVisible() && focusEvent.getOppositeComponent() == okButton && anyChangeOccured)
	{
		int option = JOptionPane.showConfirmDialog(this,
                      Messages.getString("TSESaveAsImageDialog.InvalidValuesDialogMsg"), //$NON-NLS-1$
                      Messages.getString("TSESaveAsImageDialog.InvalidValuesDialogTitle"), //$NON-NLS-1$
                      JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		
		// No arms the skip flag, so the OK click that moved focus here saves nothing. Yes lets it
		// proceed.
		if( option == JOptionPane.NO_OPTION )
		{
			willCallOK = false;
		}
	}
}

//---------------------------------------------------------------------------------
//Checks the validity of the given integer field and keeps the other dimension
//in proportion.
//
//@param field the field to be checked for validity.
//@return true if the other dimension was changed or the field value is invalid,
//        false otherwise.
//---------------------------------------------------------------------------------

private boolean checkIntegerFieldValidity(TSUnsignedIntegerField field)
{
	boolean anyChangeOccured = false;
	
    // Editing one dimension recomputes the other from the graph's aspect ratio, truncated to an
    // int. Example: a 400 x 200 graph gives heightWidthRatio 0.5, so a width of 300 sets height to
    // 150, and 301 also gives 150.
    if(field == width)
    {
		int newWidth = width.getTextAsInteger();
		int oldHeight = height.getTextAsInteger();
		int newHeight = (int)(newWidth * heightWidthRatio);
		// A recomputed partner value counts as a change and triggers the confirmation.
		if( oldHeight != newHeight )
		{
			anyChangeOccured = true;
			height.setText(String.valueOf(newHeight));
		}
		else
		{
			// With no change, only a validity status other than 0 or a range status other than 4
			// marks the field as needing confirmation.
			anyChangeOccured = width.getValidityStatus() != 0 || (width.getRangeStatus() != 4);
		}
    }
    else if(field == height)
    {
		int newHeight = height.getTextAsInteger();
		int oldWidth = width.getTextAsInteger();
		// Mirror of the width case. Example: 400 x 200 gives widthHeightRatio 2.0, so a height of
		// 120 sets width to 240.
		int newWidth = (int)(newHeight * widthHeightRatio);
		if( oldWidth != newWidth )
		{
			anyChangeOccured = true;
			width.setText(String.valueOf(newWidth));
		}
		else
		{
			anyChangeOccured = height.getValidityStatus() != 0 || (height.getRangeStatus() != 4);
		}
    }
    
    return anyChangeOccured;
}

/**
 * Creates an <code>TSUnsignedIntegerField</code> with the given column
 * size and range of acceptable values
 *
 * @param aSize column size of the input field
 * @param aMin minimum value acceptable
 * @param aMax max value acceptable
 * @return the created integer field
 */
public TSUnsignedIntegerField createIntegerField(int aSize, int aMin, int aMax)
{
    TSUnsignedIntegerField theField = new TSUnsignedIntegerField(aSize,aMin,aMax);
    theField.setMaximumSize(theField.getPreferredSize());
    theField.addKeyListener(this);
    return theField;
}


/**
 * Creates a <code>JLabel</code> with the given text
 *
 * @param aText the text string
 * @return the created label
 */
public JLabel  createLabel(String  aText)
{
    JLabel label = new JLabel(aText);
    label.setFont(font);
    label.setForeground(labelColor);

    return label;
}


/**
 * Creates a titled border with the given insets and sets it on the panel.
 *
 * @param panel the panel to receive the border
 * @param aText the title of the border
 * @param aTop the top inset
 * @param aLeft the left inset
 * @param aBottom the bottom inset
 * @param aRight the right inset
 */
public void createBorder(JPanel panel, String  aText, int aTop, int aLeft, int aBottom, int aRight)
{
    TitledBorder localTitledBorder = BorderFactory.createTitledBorder(aText);
    localTitledBorder.setTitleColor(labelColor);
    localTitledBorder.setTitleFont(font);
    Border border = BorderFactory.createCompoundBorder(localTitledBorder, BorderFactory.createEmptyBorder(aTop, aLeft, aBottom, aRight));
    panel.setBorder(border);
}


/**
 * Creates a <code>JCheckBox</code> with the given text and mnemonic.
 *
 * @param aText     the text string
 * @param aMnemonic the mnemonic character
 * @return the created CheckBox
 */
public JCheckBox createCheckbox(String aText, char aMnemonic)
{
    return createCheckbox(aText,aText,aMnemonic);
}


/**
 * Creates a <code>JCheckBox</code> with the given text, action command and mnemonic.
 *
 * @param aText     the text string
 * @param aActionCommand     the actionCommand string
 * @param aMnemonic the mnemonic character
 * @return the created CheckBox
 */
public JCheckBox createCheckbox(String aText, String  aActionCommand, char aMnemonic)
{
    // The leading space keeps the label text from touching the box.
    JCheckBox theBox = new JCheckBox(" "+aText);
    theBox.setFont(font);
    theBox.setActionCommand(aActionCommand);
    theBox.addActionListener(this);
    // With no border, the checkbox lines up with the radio buttons.
    theBox.setBorder(null);
    theBox.setMnemonic(aMnemonic);
    return theBox;
}

/**
 * Creates a <code>JRadioButton</code> with the given text and mnemonic.
 *
 * @param aText     the text string
 * @param aMnemonic the mnemonic character
 * @return the created radio button
 */
public JRadioButton createRadioButton(String aText, char aMnemonic)
{
    return createRadioButton(aText,aText,aMnemonic);
}


/**
 * Creates a <code>JRadioButton</code> with the given text, action command and mnemonic.
 *
 * @param aText     the text string
 * @param aActionCommand     the actionCommand string
 * @param aMnemonic the mnemonic character
 * @return the created radio button
 */
public JRadioButton createRadioButton(String aText, String  aActionCommand, char aMnemonic)
{
    JRadioButton theButton = new JRadioButton(" "+aText);
    theButton.setFont(font);
    theButton.setActionCommand(aActionCommand);
    theButton.addActionListener(this);
    theButton.setMnemonic(aMnemonic);
    return theButton;
}


/**
 * Creates a <code>JButton</code> with the given text and action command.
 *
 * @param aText the text string
 * @param aActionCommand     the actionCommand string
 * @return the created button
 */
public JButton  createButton(String  aText, String aActionCommand)
{
    JButton btn = new JButton(aText);
    btn.setActionCommand(aActionCommand);
    btn.addActionListener(this);
    return btn;
}


/**
 * Creates a <code>JButton</code> with the given text, action command and mnemonic.
 *
 * @param aText     the text string
 * @param aActionCommand     the actionCommand string
 * @param aMnemonic the mnemonic character
 * @return the created button
 */
public JButton createButton(String  aText, String  aActionCommand, char aMnemonic)
{
    JButton btn = createButton(aText, aActionCommand);
    btn.setMnemonic(aMnemonic);
    return btn;
}

/**
 * This method enables the component and if the component is text field,
 * the background color changed to the normal color.
 *
 * @param aWidget the component to enable
 */
protected void enable(JComponent  aWidget)
{
    aWidget.setEnabled(true);
    // Only text fields change background, so disabled size fields look gray.
    if(aWidget instanceof JTextField)
    {
        aWidget.setBackground(normalTextColor);
    }
}


/**
 * This method disabled the component and if the component is text field,
 * the background color changed to the disabled color.
 *
 * @param aWidget the component to disabled
 */
protected void disable(JComponent  aWidget)
{
    aWidget.setEnabled(false);
    if(aWidget instanceof JTextField)
    {
        aWidget.setBackground(disableTextColor);
    }
}


/**
 * Returns the file chooser, creating it on first use, with the file filter
 * selected according to the file type specified by the current dialog.
 *
 * @return the file chooser dialog
 */
public JFileChooser getFileChooser()
{
    if(fileChooser == null)
    {
        // Built once and reused. It starts in the working directory and offers only the image
        // filters, with no all-files filter.
        fileChooser = new TSFileChooser(new File(".").getAbsoluteFile()); //$NON-NLS-1$
        fileChooser.setDialogTitle(Messages.getString("TSESaveAsImageDialog.SaveAsDialogTitle")); //$NON-NLS-1$

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
        fileChooser.addChoosableFileFilter(gifFilter);
        fileChooser.addChoosableFileFilter(jpgFilter);
        fileChooser.addChoosableFileFilter(pdfFilter);
        fileChooser.addChoosableFileFilter(pngFilter);
        fileChooser.addChoosableFileFilter(svgFilter);
    }

    // The preselected filter follows the current type.
    if( type == jpgExtension )
    {
        fileChooser.setFileFilter(jpgFilter);
    }
    else if( type == svgExtension )
	{
		fileChooser.setFileFilter(svgFilter);
	}
    else if( type == pngExtension )
    {
        fileChooser.setFileFilter(pngFilter);
    }
    else if( type == pdfExtension )
	{
		fileChooser.setFileFilter(pdfFilter);
	}

    fileChooser.addPropertyChangeListener(this);

    return fileChooser;
}


/**
 * Returns the graph window of this dialog if set, otherwise it returns null.
 *
 * @return the graph window of this dialog if set, otherwise it returns null.
 * @see #getCanvas()
 */
public TSSwingCanvas getGraphWindow()
{
	return getCanvas();
}

/**
 * Gets the canvas associated with this dialog.
 *
 * @return The canvas associated with this dialog.
 */
public TSSwingCanvas getCanvas()
{
	return swingCanvas;
}

/**
 * Sets the graph window of this dialog.
 *
 * @param swingCanvas the graph window of this dialog.
 * @see #setCanvas(TSSwingCanvas)
 *
 */
public void setGraphWindow(TSSwingCanvas swingCanvas)
{
	setCanvas(swingCanvas);
}

/**
 * Sets the canvas associated with this dialog.
 *
 * @param swingCanvas The canvas to be associated with this dialog.
 */
public void setCanvas(TSSwingCanvas swingCanvas)
{
	this.swingCanvas = swingCanvas;
    reset();
}

// ------------------------- Start: KeyListener Implementation -------------------

    /**
     * Invoked when a key has been pressed.
     *
     * @param keyEvent the key event that occurs when a key has been pressed.
     */
	public void keyPressed(KeyEvent keyEvent)
	{
        keyListener.keyPressed(keyEvent);
	}

	/**
	 * Invoked when a key has been typed. This event occurs when a key press followed by a key release.
     *
     * @param keyEvent the key event that occurs when a key has been typed.
     */
	public void keyTyped(KeyEvent keyEvent)
	{
        // Enter in the dialog validates whichever size field has focus, may prompt, then runs OK
        // directly. A No answer therefore makes this very onOK call return false without saving.
        if(keyEvent.getKeyChar() == '\n')
        {
			boolean willShowValidityMessage = false;
			if( width.hasFocus() )
			{
                willShowValidityMessage = checkIntegerFieldValidity(width);
			}
			else if( height.hasFocus() )
			{
                willShowValidityMessage = checkIntegerFieldValidity(height);
			}
            
            if(willShowValidityMessage)
			{
				int option = JOptionPane.showConfirmDialog(this,
                          Messages.getString("TSESaveAsImageDialog.SaveAsImageDialogMsg"), //$NON-NLS-1$
                          Messages.getString("TSESaveAsImageDialog.SaveAsImageDialogTitle"), //$NON-NLS-1$
                          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				
				if( option == JOptionPane.NO_OPTION )
				{
					willCallOK = false;
				}
			}
            if(onOK())
            {
                dispose();
            }
        }
	}

	/**
	 * Invoked when a key has been released.
     *
     * @param keyEvent the key event that occurs when a key has been released.
     */
	public void keyReleased(KeyEvent keyEvent)
	{
        if(keyEvent.getSource().equals(width))
        {
            // A non-empty width updates height as you type. Text that cannot be parsed is ignored,
            // so height keeps its last value. An empty width empties height too.
            if(!width.getText().equals(null) && !width.getText().equals(""))
            {
                try
                {
                    int newWidth = width.getTextAsInteger();
                    height.setText(String.valueOf(
                                        (int) (newWidth * heightWidthRatio)));
                }
                catch(RuntimeException e)
                {}
            }
            else
                height.setText(width.getText());
        }
        else if(keyEvent.getSource().equals(height))
        {
            // Mirror of the width case for height.
            if(!height.getText().equals(null) && !height.getText().equals(""))
            {
                try
                {
                    int newHeight = height.getTextAsInteger();
                    width.setText(String.valueOf(
                                        (int) (newHeight * widthHeightRatio)));
                }
                catch(RuntimeException e)
                {}
            }
            else
                width.setText(height.getText());
        }
	}

// ------------------------- End: KeyListener Implementation -------------------


    /**
     * This method pops up a dialog notifying the user if the file exists and asking
     * if they want to overwrite it.  If yes is selected, true is returned.  Otherwise
     * the file should be re-named.
     *
     * @return <i>true</i> if the existing file may be overwritten
     */
    public boolean overWriteConfirm()
    {
		String msg = Messages.getString("TSESaveAsImageDialog.AlreadyExistsDialogMsg", fileName.getText()); //$NON-NLS-1$
        int response = JOptionPane.showConfirmDialog(this, msg,
                          Messages.getString("TSESaveAsImageDialog.AlreadyExistsDialogTitle"), //$NON-NLS-1$
                          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Both No and Cancel refuse the overwrite.
        if(response == JOptionPane.YES_OPTION)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    

/**
 * Adjusts the widths of all components in the list to be equal -- 
 * to the width of the widest component in the list.
 */
	protected int normalizeComponentWidths(List components)
	{
		// Returns -1 for a null or empty list; otherwise returns the widest preferred width, now
		// shared by every component.
		int width = -1;
		if(components != null)
		{
			Iterator compIterator = components.iterator();
			while(compIterator.hasNext())
			{
				JComponent comp = (JComponent)compIterator.next();
				width = (int)Math.max(comp.getPreferredSize().getWidth(), width);
			}
			compIterator = components.iterator();
			while(compIterator.hasNext())
			{
				JComponent comp = (JComponent)compIterator.next();
				Dimension compDimension = new Dimension(width, 
						(int)comp.getPreferredSize().getHeight());
				comp.setPreferredSize(compDimension);
				comp.setMinimumSize(compDimension);			
				comp.setMaximumSize(compDimension);
			}
		}
		return width;
	}


/**
 * Overrides the TSEscDialog's setVisible method to adjust the check boxes first.
 */
public void setVisible(boolean flag)
{
    // The selection can change between showings, so the checkbox state is refreshed before every
    // show or hide.
    adjustCheckboxes();
    super.setVisible(flag);
}

/**
 * This method is called to enable the selected checkbox, if any object
 * is selected in the graph window.
 */
public void adjustCheckboxes()
{
    if(getCanvas() != null)
    {
		// Selected-only export is possible only when the graph has selected objects.
		selected.setEnabled(getCanvas().getGraphManager().hasSelected(true, true));
    }
}


/**
 * This method is called to adjust the width and height fields of the dialog
 * according to the width and height of the selected graph.
 */
public void adjustDimensionFields()
{
    if(getCanvas() != null)
    {
        // Frame bounds set both the initial size fields and the ratios that keep edits
        // proportional. Example: 400 x 200 gives widthHeightRatio 2.0 and heightWidthRatio 0.5.
        graphWidth = getCanvas().getGraph().getFrameBounds().getWidth();
        graphHeight = getCanvas().getGraph().getFrameBounds().getHeight();
        
        widthHeightRatio = graphWidth/graphHeight;
        heightWidthRatio = graphHeight/graphWidth;

        // Fractional sizes are truncated, so 400.9 shows as 400.
        width.setText(String.valueOf((int)graphWidth));
        height.setText(String.valueOf((int)graphHeight));
    }
}

/**
 * Handles appropriate response to zoom option change.
 * 
 * @param zoomOption The index to the radio button in the zoom panel.
 */
public void onZoomOptionChanged( int zoomOption )
{
    // Everything is disabled first, then each option re-enables only what it allows: visible-only
    // for the current zoom level, the size fields for custom.
    disable(visible);
    disable(width);
    disable(height);
    if( zoomOption == ZOOM_TYPE_CURRENT_ZOOM_LEVEL )
    {
        zoomLevel.setSelected(true);
        enable(visible);
    }
    else if( zoomOption == ZOOM_TYPE_ACTUAL_SIZE )
    {
        actual.setSelected(true);
    }
    else if( zoomOption == ZOOM_TYPE_FIT_IN_CANVAS )
    {
        fitInCanvas.setSelected(true);
    }
    else
    {
        custom.setSelected(true);
        enable(width);
        enable(height);
    }
}


/**
 * Gets the default value of the zoom option radio buttons. 
 *
 * @return the default zoom option.
 */
protected int getDefaultZoomOption()
{
    return ZOOM_TYPE_FIT_IN_CANVAS;
}

	/**
	 * Checks whether the look and feel is motif.
	 * @return whether the look and feel is motif.
	 */
	private boolean isMotif()
	{
		// Matched by the look-and-feel name's suffix.
		return UIManager.getLookAndFeel().getName().endsWith("Motif");
	}

	/**
	 * A flag indicating whether the next OK should be performed.
	 * It is cleared when the user declines the invalid-values confirmation,
	 * so that the following OK operation is skipped once.
	 */
	boolean willCallOK = true;
};
