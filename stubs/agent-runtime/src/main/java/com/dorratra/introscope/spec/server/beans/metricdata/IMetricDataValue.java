// Stand-in for the agent runtime's metric value of one harvest (the runtime is not in this code).
package com.dorratra.introscope.spec.server.beans.metricdata;

public interface IMetricDataValue {

	int getType();

	long getStartTimestampInMillis();

	long getStopTimestampInMillis();

	long getDataPointCount();
}
