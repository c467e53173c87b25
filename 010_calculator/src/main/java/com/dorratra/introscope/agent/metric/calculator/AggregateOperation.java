/*
 * Returns the operand's value as it is, adding no arithmetic of its own.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

public class AggregateOperation extends UnaryOperation {

	public AggregateOperation(Operation operand) {
		super(operand);
	}

	@Override
	protected IMetricDataValue calculate(String[] path, IMetricDataValue value) {
		return value;
	}

}
