package com.dorratra.ui;

import java.awt.Point;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
	A persistent window bounding box.
	This is the <em>stored</em> size of a component.  Clients find the actual current location,
	size, etc. from the dynamic component, e.g. Window.getBounds().
*/

public final class DisplayBox implements Externalizable {

	private static final long serialVersionUID = 6872648460562160057L;

	// Point below assumes that the origin of display spaces is zero for now.
	private Point fOrigin;
	private Point fCorner;


	public DisplayBox(Point origin, Point corner) {

		// There should be some checking on the validity of this

		super();
		// Copies the points so that later changes to the caller's Point objects do not alter the
		// stored box.
		fOrigin = new Point(origin);
		fCorner = new Point(corner);
	}

	/**
	 * Leaves both points null until readExternal runs. The getters throw on a box that has not
	 * been read in.
	 */
	public DisplayBox() {

		// The default constructor is required for externalization.

		super();
		fOrigin = null;
		fCorner = null;
	}

	public Point getCornerPoint() {
	
		// Returns a copy, so callers cannot mutate the stored corner.
		return new Point(fCorner);

	}

	public Point getOriginPoint() {

		return new Point(fOrigin);

	}

	// Externalizer support

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// Reads the four ints in the order writeExternal writes them: origin x, origin y, corner
		// x, corner y. Changing either order breaks stored data.
		int x = in.readInt();
		int y = in.readInt();
		fOrigin = new Point(x, y);

		x = in.readInt();
		y = in.readInt();
		fCorner = new Point(x, y);

	}


	public void writeExternal(ObjectOutput out) throws IOException {

		out.writeInt( (int) fOrigin.getX() );
		out.writeInt( (int) fOrigin.getY() );
		out.writeInt( (int) fCorner.getX() );
		out.writeInt( (int) fCorner.getY() );

	}

}
