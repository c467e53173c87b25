/*
 * Checked exception signalling that a figure was already released, optionally carrying a reason
 * and a cause.
 */
package com.dorratra.ui.jhotdraw;

public class FigureAlreadyReleasedException extends Exception {

  private static final long serialVersionUID = -5636121717605268705L;

  public FigureAlreadyReleasedException () {
    super();
  }
  
  public FigureAlreadyReleasedException(String reason, Throwable cause) {
    super(reason, cause);
  }
  
  public FigureAlreadyReleasedException(String reason) {
    super(reason);
  }
  
}
