package com.dorratra.util;

/**
 * Container for a set of timestamped data along time.
 */
public class TimestampedDataSet {

    /**
     * Zero-length double array to indicate that a series is hidden.
     */
    private static final double[] kHiddenValues = new double[] {};

    /**
     * Zero-length double array to indicate that a series is hidden.
     */
    private static final double[] kHiddenTimestamps = kHiddenValues;

    /**
     * The length of the 2D array containing the timestamped values - the window.
     */
    private final int fDataSetWindowLength;

    /**
     * The timestamp quantum.
     */
    private final long fQuantum;

    /**
     * The timestamp of the starting boundary of the data array.
     */
    private long fDataSetWindowStart;

    /**
     * Thes set of timestamped values.
     */
    private double[][] fTimestampedValues;

    /**
     * Each corresponding series can be visible or not visible.
     */
    private boolean[] fIsVisible;

    /**
     * Indicates if the data set is "in sync" with the timestamped range.  This
     * becomes true once a timestamped value is placed within the range; until
     * then, the data set has not been synchronized to the timestamped range
     * (used in specific cases, particularly plotting, to perform certain
     * actions in the case of initialized but empty data series).
     */
    private boolean fDataSetWindowSynchronized;

    /**
     * The min value of the set.
     */
    private double fMin;

    /**
     * The max value of the set.
     */
    private double fMax;

    /**
     * Value that represents a hole in the data.
     */
    private final double fHoleValue;

    /**
     * Private no-arg constructor not used.
     */
    private TimestampedDataSet() {
        fDataSetWindowLength = 0;
        fQuantum = 0;
        fHoleValue = 0.0;
    }

    /**
     * Constructs the TimestampedDataSet with the given dataSetWindowStart and
     * quantum values.
     *
     * @param initialDataSetWindowStart The timestamp of the left edge of the time range
     * of interest.
     * @param dataSetWindowLength The length of the window.
     * @param quantum The timestamp quantum.
     * @param holeValue The value that represents a hole in the data.
     */
    public TimestampedDataSet(long initialDataSetWindowStart,
                              int dataSetWindowLength,
                              long quantum, double holeValue) {
        fDataSetWindowStart = initialDataSetWindowStart;
        fDataSetWindowLength = dataSetWindowLength;

        fQuantum = quantum;
        fHoleValue = holeValue;
        setDataSetWindowSynchronized(false);
        initData();
    }

    /**
     * Gets the number of series in the dataset.
     *
     * @return the number of series.
     */
    public int getSeriesCount() {
        return fTimestampedValues.length;
    }

    /**
     * Adds a new visible series of data to the set, filled with hole values.
     */
    public void addSeries() {

        // The class object for double[] is looked up once and cached in doubleArrayClass, so the
        // array utility can build a result array of the right component type.
        fTimestampedValues = (double[][]) ArrayUtilities.addElementToObjectArray(
            fTimestampedValues,
            new double[0],
            (doubleArrayClass != null?
             doubleArrayClass :
             (doubleArrayClass = classForName("[D"))));

        // The flags array is rebuilt one longer by hand; the new slot at the old length is the new
        // series, which always starts visible.
        boolean[] temp = new boolean[fTimestampedValues.length];
        for(int i = 0; i < fIsVisible.length; i++) {
            temp[i] = fIsVisible[i];
        }
        temp[fIsVisible.length] = true;
        fIsVisible = temp;

        // The new series is always the last one, so its index is the count minus one.
        int newSeriesIndex = getSeriesCount() - 1;

        // Set up new data set
        fTimestampedValues[newSeriesIndex] = new double[getDataSetWindowLength()];
        
        // Every slot starts as the hole value, so a fresh series contributes nothing to the min
        // and max until points are added.
        for( int i = 0, windowLength = getDataSetWindowLength();
             i < windowLength; i++ )
            fTimestampedValues[newSeriesIndex][i] = getHoleValue();

    }

    /**
     * Sets the number of series.
     *
     * @param numSeries the number of series to set.
     */
    public void setNumSeries(int numSeries) {
        // initData removes any existing series, so the count here replaces the series already
        // present.
        initData();
        for(int i = 0; i < numSeries; i++) {
            addSeries();
        }
    }

    /**
     * Adds a timestamped data point to the given series.
     *
     * @param seriesIndex the series to which to add the timestamped value.
     * @param timestamp the timestamp of the data point.
     * @param value the value of the data point.
     */
    public void addTimestampedDataPoint(int seriesIndex, long timestamp, double value) {
        // The first point ever added moves the window so that it ends at that timestamp: with
        // quantum 10 and length 5, a first point at 1000 gives a start of 950.
        if (!isDataSetWindowSynchronized()) {
            synchronizeDataSetWindow(timestamp);
            setDataSetWindowSynchronized(true);
        }
        // The window must be moved before the index is computed below, because the index is
        // relative to the window start.
        adjustDataSetWindowToTimestamp(timestamp);
        adjustRange(value);

        // seriesIndex is not checked; it must be below getSeriesCount().
        fTimestampedValues[seriesIndex][getTimestampIndex(timestamp)] = value;
    }

    /**
     * @param value value to range-check.
     */
    private final void adjustRange(double value) {
        // Hole values never take part in the min and max. While fMin or fMax still equals the hole
        // value, no real value has been seen yet, so the first one replaces it.
        if (value == getHoleValue()) {
            return;
        }
        if (fMin == getHoleValue() || value < fMin) {
            fMin = value;
        }

        if (fMax == getHoleValue() || value > fMax) {
            fMax = value;
        }
    }

    /**
     * Moves the given series to the front of the array (visually
     * over the others).
     *
     * @param index the index of the series to bring to the front.
     */
    public void bringToFront(int index) {
        // Values and visibility flags are moved together so each flag stays paired with its
        // series.
        ArrayUtilities.moveElementToFront(fTimestampedValues, index);
        ArrayUtilities.moveElementToFront(fIsVisible, index);
    }

    /**
     * Moves the given series to the back of the array (visually
     * behind all others.
     *
     * @param index the index of the series to send to the back.
     */
    public void sendToBack(int index) {
        ArrayUtilities.moveElementToBack(fTimestampedValues, index);
        ArrayUtilities.moveElementToBack(fIsVisible, index);
    }

    /**
     * Sets the visibility of the series with the given index.
     *
     * @param seriesIndex the index of the series the set the visibility of.
     * @param visible true if the series is to be set to visible; false otherwise.
     */
    public void setVisible(int seriesIndex, boolean visible) {
        fIsVisible[seriesIndex] = visible;
    }

    /**
     * Sets the visibility of all series.
     *
     * @param visible true if the series is to be set to visible; false otherwise.
     */
    public void setAllVisible(boolean visible) {
        for(int i = 0; i < fIsVisible.length; i++) {
            fIsVisible[i] = visible;
        }
    }

    /**
     * Gets the values of the given series if visible; otherwise, gets the zero-length array.
     *
     * @param seriesIndex the series to get the visible values of.
     *
     * @return the array of values if it is visible; the zero-length array otherwise.
     */
    public double[] getVisibleSeriesValues(int seriesIndex) {
        if (fIsVisible[seriesIndex]) {
            return getSeriesValues(seriesIndex);
        } else {
            // The same shared zero-length array is returned for every hidden series.
            return kHiddenValues;
        }
    }

    /**
     * Gets the values of the given series.
     *
     * @param seriesIndex the series to get the values of.
     *
     * @return the array of values.
     */
    public double[] getSeriesValues(int seriesIndex) {
        return fTimestampedValues[seriesIndex];
    }

    /**
     * Gets the timestamps if the given series is visible; otherwise, gets a zero-length
     * double array.
     *
     * @param seriesIndex the series whose visibility is checked.
     *
     * @return the array of timestamps if the series is visible, else an empty
     * array.
     */
    public double[] getVisibleTimestamps(int seriesIndex) {
        if (fIsVisible[seriesIndex]) {
            return getTimestamps();
        } else {
            // kHiddenTimestamps is the same array instance as kHiddenValues.
            return kHiddenTimestamps;
        }
    }

    /**
     * Gets the array of actual timestamps, where each value may not
     * be an exact multiple of the quantum.
     *
     * @return the array of timestamps.
     */
    public double[] getTimestamps() {

        // This builds a new array on each call, with one entry per window slot.
        double[] timestamps = new double[getDataSetWindowLength()];
        for(int i = 0; i < getDataSetWindowLength(); i++) {
            timestamps[i] = getTimestampDataPointIndex(i);
        }
        return timestamps;
    }

    /**
     * Gets the range of values of the entire data set.
     *
     * @return the range of the data set.
     */
    public Range getDataSetValueRange() {
        // Without data points the max stays negative infinity and the min
        // falls back to the hole value
        double maxValue = Double.NEGATIVE_INFINITY;
        // With no data, the max stays negative infinity and the min becomes the hole value, so the
        // returned range can have its min above its max.
        double minValue = Double.POSITIVE_INFINITY;

        if(fMin != getHoleValue()) {
            minValue = fMin;
        }

        if(fMax != getHoleValue()) {
            maxValue = fMax;
        }
        
        if(minValue == Double.POSITIVE_INFINITY) {
            minValue = getHoleValue();
        }
        return new Range(minValue, maxValue);
    }

    /**
     * Does an iteration over the entire data set to set the max and min values.
     */
    private void rerange() {
        // This is a full scan over every series and slot. It is used after a scroll drops a value
        // that could have been the current min or max.
        double newMin = getHoleValue();
        double newMax = getHoleValue();
        for(int i = 0; i < fTimestampedValues.length; i++) {
            for(int j = 0; j < fTimestampedValues[i].length; j++) {
                double val = fTimestampedValues[i][j];
                if (val != getHoleValue()) {
                    if (newMin == getHoleValue() || val < newMin) {
                        newMin = val;
                    }
                    if (newMax == getHoleValue() || val > newMax) {
                        newMax = val;
                    }
                }
            }
        }
        fMin = newMin;
        fMax = newMax;
    }

    /**
     * Gets the data point at the given series and data point index.
     *
     * @param seriesIndex the series index.
     * @param dataPointIndex the data point index.
     *
     * @return the data point value at the given series and data point index.
     */
    public double getDataPoint(int seriesIndex, int dataPointIndex) {
        return fTimestampedValues[seriesIndex][dataPointIndex];
    }

    /**
     * Gets the timestamp of the starting boundary of the data set.
     *
     * @return the timestamp of the starting boundary of the data set.
     */
    public long getDataSetWindowStart() {
        return fDataSetWindowStart;
    }

    /**
     * Gets the timestamp of the ending boundary of the data set.
     *
     * @return the timestamp of the ending boundary of the data set.
     */
    public long getDataSetWindowEnd() {
        // With start 950, length 5 and quantum 10, the end is 1000, one quantum past the timestamp
        // of the last slot.
        return getDataSetWindowStart() + (getDataSetWindowLength()
                * getQuantum());
    }

    /**
     * Initializes the data.
     */
    private void initData() {
        fTimestampedValues = new double[0][0];
        fIsVisible = new boolean[0];
        fMin = getHoleValue();
        fMax = getHoleValue();
    }

    /**
     * Clears all data in the time series data set by setting all values to
     * hole values.
     */
    private void clearData() {
        fMin = getHoleValue();
        fMax = getHoleValue();
        for(int i = 0; i < getSeriesCount(); i++) {
            fIsVisible[i] = true;
            for(int j = 0; j < getDataSetWindowLength(); j++) {
                fTimestampedValues[i][j] = getHoleValue();
            }
        }
    }

    /**
     * @return true if the data set window is in synch with the timestamped values;
     * false otherwise.
     */
    private boolean isDataSetWindowSynchronized() {
        return fDataSetWindowSynchronized;
    }

    /**
     * @param dataSetWindowSynchronized
     * set the dataSetWindowSynchronized to dataSetWindowSynchronized
     */
    private void setDataSetWindowSynchronized(boolean dataSetWindowSynchronized) {
        fDataSetWindowSynchronized = dataSetWindowSynchronized;
    }

    /**
     * @return the timestamp quantum.
     */
    private long getQuantum() {
        return fQuantum;
    }

    /**
     * Gets the timestamp value at the data point with the
     * given index.
     *
     * @param dataPointIndex the index of the data point.
     *
     * @return the timestamp value at the data point with the
     * given index.
     */
    public double getTimestampDataPointIndex(int dataPointIndex) {
        // With start 950 and quantum 10, index 3 maps to 980. The index is multiplied by the long
        // quantum, so the product is computed as a long.
        return getDataSetWindowStart() + (dataPointIndex * getQuantum());
    }

    /**
     * Adjusts the data set window to accomodate the given timestamp.
     *
     * @param timestamp the timestamp which must be within the scope of the data
     * set's time window.
     */
    private void adjustDataSetWindowToTimestamp(long timestamp) {
        int timestampIndex = getTimestampIndex(timestamp);
        // A timestamp before the window scrolls it left by that many slots, so the timestamp lands
        // at index 0.
        if (timestampIndex < 0) {
            scrollDataSetWindow(timestampIndex);
        }
        if (timestampIndex >= getDataSetWindowLength()) {
            // A timestamp past the end scrolls right just far enough to put it in the last slot:
            // with length 5 and index 7, the window scrolls by 3 and the index becomes 4.
            scrollDataSetWindow(timestampIndex
                                - (getDataSetWindowLength() - 1));
        }
    }

    /**
     * Gets the index at which the given timestamp should be placed within
     * the array of data.
     * @param timestamp the timestamp within the scope of the time period.
     *
     * @return the timestamp index.
     *
     */
    private int getTimestampIndex(long timestamp) {
        // Both values are divided by the quantum before subtracting, so timestamps in the same
        // quantum share a slot. Integer division rounds toward zero, so a negative timestamp falls
        // into a different bucket than a positive one would.
        long rawTimestampIndex = timestamp / getQuantum();
        long rawFirstTimestampIndex = getDataSetWindowStart() / getQuantum();
        // The long difference is cast to int, so a very distant timestamp can overflow the index.
        return (int) (rawTimestampIndex - rawFirstTimestampIndex);
    }

    /**
     * Synchronizes the data set window to the first timestamp value
     * added.
     *
     * @param timestamp the first timestamp placed in the data set.
     */
    private void synchronizeDataSetWindow(long timestamp) {
        fDataSetWindowStart = timestamp
            - (getQuantum() * getDataSetWindowLength());
    }

    /**
     * @return the data set window length
     */
    private int getDataSetWindowLength() {
        return this.fDataSetWindowLength;
    }

    /**
     * @param newDataSetWindowStart the new start boundary of the data set.
     */
    private void setDataSetWindowStart(long newDataSetWindowStart) {
        this.fDataSetWindowStart = newDataSetWindowStart;
    }

    /**
     * Scrolls the data set window, filling the uncovered slots with hole values.
     *
     * @param numUnitsToScroll The number of indices the time window is to
     * scroll to the right; negative values scroll to the left.
     */
    private void scrollDataSetWindow(int numUnitsToScroll) {

        if (numUnitsToScroll != 0) {
            // A scroll of a whole window or more discards everything, so all slots are reset to
            // holes instead of copied.
            if (Math.abs(numUnitsToScroll) >= getDataSetWindowLength()) {
                clearData();
            } else {
                boolean scrollRight = numUnitsToScroll > 0;

                // Scrolling right by n copies slots from n onward down to 0; scrolling left by n
                // copies slots from 0 upward to n.
                int sourceIndex = (scrollRight ? numUnitsToScroll : 0);
                int destIndex = (scrollRight ? 0 : Math.abs(numUnitsToScroll));
                int lengthToCopy = getDataSetWindowLength()
                    - Math.abs(numUnitsToScroll);
                boolean rerange = false;
                for(int i = 0; i < getSeriesCount(); i++) {
                    // Figure out if we're "deleting" anything that must change
                    // the max or min
                    for(int deadl = 0; deadl < sourceIndex; deadl++) {
                        // A dropped value at or beyond the current min or max may have been that
                        // extreme, so a full recompute is flagged.
                        if (fTimestampedValues[i][deadl] != getHoleValue()
                            && (fTimestampedValues[i][deadl] <= fMin
                                || fTimestampedValues[i][deadl] >= fMax)) {
                            rerange = true;
                        }
                    }
                    // The slots from sourceIndex + lengthToCopy to the end of the array are the
                    // ones that will not survive the copy.
                    for(int deadr = sourceIndex + lengthToCopy;
                        deadr < fTimestampedValues[i].length; deadr++) {
                        if (fTimestampedValues[i][deadr] != getHoleValue()
                            && (fTimestampedValues[i][deadr] <= fMin
                                || fTimestampedValues[i][deadr] >= fMax)) {
                            rerange = true;
                        }
                    }

                    // System.arraycopy handles overlapping source and destination within the same
                    // array correctly.
                    System.arraycopy(fTimestampedValues[i], sourceIndex,
                                     fTimestampedValues[i], destIndex,
                                     lengthToCopy);

                    // The slots the copy vacated become holes: the tail end when scrolling right,
                    // the head when scrolling left.
                    int newValsStartIndex = scrollRight ? lengthToCopy : 0;
                    int newValsStopIndex = scrollRight ? getDataSetWindowLength()
                                                       : Math.abs(numUnitsToScroll);

                    for(int j = newValsStartIndex; j < newValsStopIndex; j++) {
                        fTimestampedValues[i][j] = getHoleValue();
                    }
                }
                if (rerange) {
                    rerange();
                }
            }
        }

        // The start moves by whole quanta on every path, including a full clear and a scroll of
        // zero.
        setDataSetWindowStart(this.getDataSetWindowStart()
                              + (numUnitsToScroll * getQuantum()));
    }

    /**
     * @return the value that signifies there is a hole in the data.
     */
    protected final double getHoleValue() {
        return fHoleValue;
    }
    
    /**
     * Loads a class by name, reporting a missing class as NoClassDefFoundError.
     */
    static Class classForName(String className)  {
        try {
          
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as an Error, so callers do not have to catch a checked
            // exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } 
    }
    
    static Class doubleArrayClass;
}
