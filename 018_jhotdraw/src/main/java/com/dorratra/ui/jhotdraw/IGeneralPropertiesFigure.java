package com.dorratra.ui.jhotdraw;

import CH.ifa.draw.framework.Figure;

/**
 * A figure that does not require any special treatment when its properties change.
 * 
 */
public interface IGeneralPropertiesFigure extends Figure {

}
