package com.dorratra.ui.swing.layout;

import com.dorratra.util.text.IStringLocalizer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * BorderedTitleComponentPairsPanel is a panel where each "title" string is viewed as a titled border for the associated
 * component. All panels (title/component pairs) are added to a BoxLayout, which defaults to a vertical/tabular
 * arrangement.
 */
public class BorderedTitleComponentPairsPanel extends ATitleComponentPairsPanel {

   private static final long serialVersionUID = -6628213556363916213L;

   private int               fAxis;

   /**
    * The largest minimum size over all titled borders; it is kept but not used in this class.
    */
   private Dimension         fDimension = new Dimension();

   /**
    * TitleComponentPairsPanel defaults to a vertical arrangement.
    * 
    * @param titleComponentPairs
    *           An array of Title/Component pairs.
    */
   public BorderedTitleComponentPairsPanel(final TitleComponentPair[] titleComponentPairs, final IStringLocalizer stringLocalizer) {
      // Defaults to BoxLayout.Y_AXIS, which stacks the pairs vertically.
      this(titleComponentPairs, BoxLayout.Y_AXIS, stringLocalizer);
   }

   /**
    * TitleComponentPairsPanel can be arranged in an arbitrary fashion.
    * 
    * @param titleComponentPairs
    *           An array of Title/Component pairs.
    * @param axis
    *           X axis arranges components horizontally, Y axis vertically.
    */
   public BorderedTitleComponentPairsPanel(final TitleComponentPair[] titleComponentPairs, final int axis, final IStringLocalizer stringLocalizer) {
      super(titleComponentPairs, stringLocalizer);
      fAxis = axis;
      initUI();
   }

   /**
    * initUI Creates a BoxLayout and adds panels with titled borders.
    */
   private void initUI() {
      setLayout(new BoxLayout(this, fAxis));
      for (Enumeration pairs = getTitleComponentPairs(); pairs.hasMoreElements();) {
         TitleComponentPair pair = (TitleComponentPair) pairs.nextElement();
         JPanel titlePanel = new JPanel();
         Border border = createTitledBorder(pair.getTitle());
         // Only titled borders have a minimum size
         if (border instanceof TitledBorder) {
            // Get maximum dimension of all titled borders
            Dimension dim = ((TitledBorder) border).getMinimumSize(pair.getComponent());
            // Update maximum border dimension
            if (dim.width > fDimension.width)
               fDimension.width = dim.width;
            if (dim.height > fDimension.height)
               fDimension.height = dim.height;
         }
         titlePanel.setBorder(border);
         Component comp = pair.getComponent();
         titlePanel.add(comp);
         // Left alignment for every panel keeps them on one edge in a vertical BoxLayout.
         titlePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
         add(titlePanel);
         // Create horizontal or vertical gap only if we have further elements
         if (pairs.hasMoreElements())
            add(Box.createRigidArea(new Dimension(getHorizontalGap(), getVerticalGap())));
      }
   }

   /**
    * Creates border object with optional title.
    * 
    * @param title
    *           Title
    * @return Border object
    */
   private Border createTitledBorder(String title) {
      if (title == null)
         return BorderFactory.createEtchedBorder();
      else
         return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, TitledBorder.LEFT,
                  TitledBorder.TOP);
   }
}
