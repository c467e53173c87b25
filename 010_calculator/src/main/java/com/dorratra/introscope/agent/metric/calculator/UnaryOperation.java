package com.dorratra.introscope.agent.metric.calculator;

import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;

/**
 * UnaryOperation define a derived class for every operation that requires a single operand.
 * This class implements the invocation of the operand and so derived classes function on this
 * operand.
 */
public abstract class UnaryOperation extends Operation
{
	Operation operand;
	
	UnaryOperation(Operation op)
	{
		this.operand = op;
	}
	
	/**
	 * The service is pushed down to the operand so nested operations can record their own results
	 * too.
	 */
	public Operation setService(CalculatorService service)
	{
		this.service = service;
		operand.setService(service);
		return this;
	}

	protected abstract IMetricDataValue calculate(String[] vars, IMetricDataValue value);
	
	public IMetricDataValue invoke(String[] vars)
	{
		IMetricDataValue value = this.operand.invoke(vars);
		
		// A missing operand value short-circuits, so calculate never receives null.
		if (value == null)
		{
			return null;
		}
		
		IMetricDataValue result = this.calculate(vars, value);
		if (result != null)
		{
			// Only non-null results are recorded; a null from calculate leaves the stored output
			// as it was.
			recordResult(vars, result);
		}
		return result;
	}
}
