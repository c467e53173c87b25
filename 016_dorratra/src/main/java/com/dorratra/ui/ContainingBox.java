/*
 * Holds an axis-aligned rectangle as float bounds and tests points against it, counting points on
 * any edge as inside.
 */
package com.dorratra.ui;

/**
	A simple inclusive ContainingBox.
*/

public class ContainingBox {

	private float fxMin;
	private float fyMin;
	private float fxMax;
	private float fyMax;

	// Constructor

				public ContainingBox(float xMin, float yMin, float xMax, float yMax) {

		super();

		fxMin = xMin;
		fyMin = yMin;
		fxMax = xMax;
		fyMax = yMax;

			}




				public ContainingBox(RealPoint min, RealPoint max) {

		this(min.x, min.y, max.x, max.y);

			}


				public boolean containsPoint (float x, float y) {
		
		// All four comparisons are inclusive: a box from (0,0) to (10,5) contains (10,5) but not
		// (10.5,5).
		if (x >= fxMin && x <= fxMax && y >= fyMin && y <= fyMax) {
			return true;
		} else {
			return false;
		}
		
			}

				public boolean containsPoint (RealPoint point) {

		return this.containsPoint(point.x, point.y);
		
			}

				public float  getxMin() {
		return fxMin;
			}

				public float  getxMax() {
		return fxMax;
			}

				public float  getyMin() {
		return fyMin;
			}

				public float  getyMax() {
		return fyMax;
			}

				/**
				 * Width is max minus min; bounds given with xMin above xMax yield a negative size
				 * and a box that contains no point.
				 */
				public float  getxSize() {
		return (fxMax - fxMin);
			}

				public float  getySize() {
		return (fyMax - fyMin);
			}

}
