package com.dorratra.ui;

import java.awt.Color;
import java.util.Vector;

/**
 * ColorSeriesFactory is the factory for creating a color series that
 * you won't mind seeing on a chart
 */
public class ColorSeriesFactory {

  /**
   * A candidate counts as too close only when hue, saturation and brightness all lie within their
   * thresholds of a dangerous color. Hue uses a wide band.
   */
  private static final float kHueSimilarityThreshold = 0.5f;
  private static final float kSaturationSimilarityThreshold = 0.2f;
  private static final float kBrightnessSimilarityThreshold = 0.1f;
  
  /**
   * Creates a color series matching the specifications
   *
   * @param numHues The number of evenly spaced out hues you want
   * @param allowedBrightnesses The brightnesses that are allowed to appear in the series
   * @param allowedSaturations The saturations that are allowed to appear
   * @param dangerousColors Colors that the series must not come close to
   *
   * @return A color series matching the specifications
   */
  public static Color[] createColorSeries(int numHues, float[] allowedBrightnesses, float[] allowedSaturations,
                                          Color[] dangerousColors) {
    Vector useableColors = new Vector();
    // Dividing by numHues + 1 keeps the last hue below 1.0, which would repeat hue 0. For example,
    // 4 hues give a step of 0.2, so hues 0, 0.2, 0.4 and 0.6.
    float hueStep = 1/((float) (numHues +1));      
    
    // Output is grouped by brightness, then saturation, with hues varying fastest. Callers get
    // colors in this order.
    for (int i = 0; i < allowedBrightnesses.length; i++) {
      for (int j = 0; j < allowedSaturations.length; j++) {
        for (int k = 0; k < numHues; k++) {
           Color candidateColor = Color.getHSBColor(k*hueStep, allowedSaturations[j], allowedBrightnesses[i]);
           
           if (!similarToDangerousColors(candidateColor, dangerousColors)) {
             useableColors.add(candidateColor);
           }
        }
      }
    }
    
    Color[] colors = new Color[useableColors.size()];
    
    for (int i = 0; i < colors.length; i++) {
      colors[i] = (Color)useableColors.elementAt(i);
    }
    
    return colors;
  }
  
  private static boolean similarToDangerousColors(Color color, Color[] dangerousColors) {
    boolean similarToDangerousColor = false;
    
    // Stops at the first match. An empty dangerous list lets every candidate through.
    for (int i = 0; i < dangerousColors.length && !similarToDangerousColor; i++) {
      similarToDangerousColor = colorsAreSimilar(color, dangerousColors[i]);
    }
    
    return similarToDangerousColor;
  }
  
  private static boolean colorsAreSimilar(Color color1, Color color2) {
    // Both colors are converted back to HSB. Candidates made by getHSBColor therefore compare
    // using their RGB-rounded values.
    float[] color1HSB = Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null);
    float[] color2HSB = Color.RGBtoHSB(color2.getRed(), color2.getGreen(), color2.getBlue(), null);
    return (Math.abs(color1HSB[0] - color2HSB[0]) < kHueSimilarityThreshold) &&
            (Math.abs(color1HSB[1] - color2HSB[1]) < kSaturationSimilarityThreshold) &&
            (Math.abs(color1HSB[2] - color2HSB[2]) < kBrightnessSimilarityThreshold);
  }
}
