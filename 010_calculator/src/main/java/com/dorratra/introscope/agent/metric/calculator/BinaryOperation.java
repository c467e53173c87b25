/*
 * Base for operations with two operand subtrees. invoke evaluates both operands for the same path
 * variables, passes the pair to the subclass's calculate, and records any non-null result.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

public abstract class BinaryOperation extends Operation {

	Operation operand1;
	Operation operand2;
	
    BinaryOperation(Operation o1, Operation o2) {
		operand1 = o1;
		operand2 = o2;
	}

	/**
	 * Pushes the service down both subtrees so every nested operation can reach the per-timeslice
	 * metric maps.
	 */
	@Override
	public Operation setService(CalculatorService service) {
		this.service = service;
		operand1.setService(service);
		operand2.setService(service);
		return this;
	}

	protected abstract IMetricDataValue calculate(IMetricDataValue value1,
			IMetricDataValue value2);

	@Override
	public IMetricDataValue invoke(String[] path) {
		IMetricDataValue r1 = operand1.invoke(path);
		IMetricDataValue r2 = operand2.invoke(path);
		
		// Both operands have already been invoked, so side effects such as source-metric removal
		// happen even when the other side is null. A null from either side gives no result.
		IMetricDataValue result = (r1 != null) & (r2 != null) ? calculate(r1, r2) : null;
		if (result != null)
			recordResult(path, result);
		return result;
	}


}
