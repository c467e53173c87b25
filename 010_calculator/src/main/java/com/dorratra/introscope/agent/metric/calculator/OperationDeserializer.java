/*
 * Builds an Operation tree from a JSON object by reading its "type" string, mapping it to a known
 * class and creating that class with the fields its kind needs. Binary and unary nodes get their
 * operands by asking the Gson context for an Operation, so nested objects go through the same type
 * lookup in turn. Integer constants and metric values are the leaves. A missing or unknown type
 * yields null, while reflection failures are rethrown as JsonParseException. A "resultMetric"
 * string, when present, is applied last to the built node.
 */
package com.dorratra.introscope.agent.metric.calculator;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON deserializer for operation tree nodes. Looks for 'type' attribute in
 * JSON element to find class to create in classMap.
 * 
 */
public class OperationDeserializer implements JsonDeserializer<Operation>
{
	/**
	 * Filled only in the constructor and read in deserialize; keys must match the JSON "type"
	 * strings exactly, case included.
	 */
	private final Map<String, Class<?>> classMap =
		Collections.synchronizedMap(new HashMap<String, Class<?>>());

	public OperationDeserializer()
	{
		classMap.put("AddOperation", AddOperation.class);
		classMap.put("SubtractOperation", SubtractOperation.class);
		classMap.put("MultiplyOperation", MultiplyOperation.class);
		classMap.put("DivideOperation", DivideOperation.class);
		classMap.put("AggregateOperation", AggregateOperation.class);
		classMap.put("RateOperation", RateOperation.class);
		classMap.put("CounterOperation", CounterOperation.class);
		classMap.put("MetricValue", MetricValue.class);
		classMap.put("IntegerConstant", IntegerConstant.class);
	}

	@Override
	public Operation deserialize(JsonElement element, Type base, JsonDeserializationContext ctx)
		throws JsonParseException
	{
		// The 'type' attribute is mandatory.
		JsonObject operation = element.getAsJsonObject();
		JsonElement typeElement = operation.get("type");
		if (typeElement == null)
		{
			// A node without "type" gives null rather than an error, so the caller receives a null
			// operation.
			return null;
		}

		// Map type name to a class
		String type = typeElement.getAsString();
		Class<?> clazz = classMap.get(type);
		if (clazz == null)
		{
			// An unrecognised name, e.g. "ModOperation", also gives null.
			return null;
		}

		// Fetch result metric, 'resultMetric' attribute. If the result pattern
		// is not set the operation records nothing.
		String resultMetric = null;
		JsonElement resultMetricElement = operation.get("resultMetric");
		if (resultMetricElement != null)
		{
			resultMetric = resultMetricElement.getAsString();
		}

		Operation op = null;
		try
		{
			if (BinaryOperation.class.isAssignableFrom(clazz))
			{
				// Binary operation must have 'operand1' and 'operand2'
				// attributes.
				JsonElement op1e = operation.get("operand1");
				JsonElement op2e = operation.get("operand2");
				// If either operand is absent the whole node becomes null.
				if (op1e == null || op2e == null)
				{
					return null;
				}

				// Each operand is built by the same lookup; an operand that resolves to null is
				// passed to the constructor as null.
				Operation op1 = ctx.deserialize(op1e, Operation.class);
				Operation op2 = ctx.deserialize(op2e, Operation.class);
				// getConstructor finds only public constructors, so the class needs a public
				// (Operation, Operation) constructor, as MultiplyOperation and SubtractOperation
				// declare; otherwise NoSuchMethodException is wrapped below.
				op = (Operation) clazz.getConstructor(
					new Class[] { Operation.class, Operation.class }).newInstance(
					new Object[] { op1, op2 });
			}

			if (UnaryOperation.class.isAssignableFrom(clazz))
			{
				// Unary operation must have 'operand' attribute.
				JsonElement op1e = operation.get("operand");
				if (op1e == null)
				{
					throw new JsonParseException("Unary operation is missing mandatory operand field.");
				}

				Operation op1 = ctx.deserialize(op1e, Operation.class);
				// Needs a public single-Operation constructor, such as RateOperation(Operation).
				op = (Operation) clazz.getConstructor(new Class[] { Operation.class }).newInstance(
					new Object[] { op1 });
			}

			if (IntegerConstant.class.isAssignableFrom(clazz))
			{
				JsonElement ve = operation.get("value");
				if (ve == null)
				{
					throw new JsonParseException("IntegerConstant operation missing mandatory value field.");
				}

				// The value is read as an int, e.g. {"type":"IntegerConstant","value":1000}.
				int value = ve.getAsInt();
				op = new IntegerConstant(value);
			}
			
			if (MetricValue.class.isAssignableFrom(clazz))
			{
				JsonElement e = operation.get("metricPath");
				if (e == null)
				{
					throw new JsonParseException("MetricValue operation missing mandatory metricPath field.");
				}

				String path = e.getAsString();
				
				e = operation.get("removeSourceMetric");
				// The flag is optional and defaults to false when absent.
				boolean removeSourceMetric = false;
				if (e != null)
				{
					removeSourceMetric = e.getAsBoolean();
				}
				
				op = new MetricValue(path, removeSourceMetric);
			}
		}
		catch (IllegalArgumentException e)
		{
			// Each reflection failure is wrapped with its cause, so callers only see
			// JsonParseException.
			throw new JsonParseException("Failed to create and initialize operation element.", e);
		}
		catch (SecurityException e)
		{
			throw new JsonParseException("Failed to create and initialize operation element.", e);
		}
		catch (InstantiationException e)
		{
			throw new JsonParseException("Failed to create and initialize operation element.", e);
		}
		catch (IllegalAccessException e)
		{
			throw new JsonParseException("Failed to create and initialize operation element.", e);
		}
		catch (InvocationTargetException e)
		{
			throw new JsonParseException("Failed to create and initialize operation element.", e);
		}
		catch (NoSuchMethodException e)
		{
			throw new JsonParseException("Failed to create and initialize operation element.", e);
		}

		if (op != null && resultMetric != null)
		{
			// setResultMetric parses the pattern into tokens; a node built without it keeps null
			// tokens and recordResult then stores nothing.
			op.setResultMetric(resultMetric);
		}

		return op;
	}
}
