// Stand-in for the agent runtime's transaction component (trace or event) data (the runtime is not in
// this code): a path, a start time, a duration and named parameters.
package com.dorratra.introscope.spec.server.transactiontrace;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionComponentData implements com.dorratra.introscope.spec.server.beans.event.IEventDataNode {

	private final String path;
	private final long startTimeInMillis;
	private final long durationInMillis;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final java.util.List<com.dorratra.introscope.spec.server.beans.event.IEventDataNode> subNodes =
		new java.util.ArrayList<com.dorratra.introscope.spec.server.beans.event.IEventDataNode>();

	protected TransactionComponentData(String path, long startTimeInMillis, long durationInMillis) {
		this.path = path;
		this.startTimeInMillis = startTimeInMillis;
		this.durationInMillis = durationInMillis;
	}

	public static TransactionComponentData createMilliSecTransactionComponentData(String path, long startTimeInMillis,
			long durationInMillis) {
		return new TransactionComponentData(path, startTimeInMillis, durationInMillis);
	}

	public static TransactionComponentData createMilliSecTransactionComponentData(String path, long startTimeInMillis,
			long durationInMillis, Map params) {
		TransactionComponentData data = new TransactionComponentData(path, startTimeInMillis, durationInMillis);
		data.parameters.putAll(params);
		return data;
	}

	public void setParameterValue(String name, String value) {
		parameters.put(name, value);
	}

	public String getParameterValue(String name) {
		return parameters.get(name);
	}

	public Map getParameters() {
		return parameters;
	}

	public String getResource() {
		return path;
	}

	public void addSubNode(com.dorratra.introscope.spec.server.beans.event.IEventDataNode node) {
		subNodes.add(node);
	}

	public com.dorratra.introscope.spec.server.beans.event.IEventDataNode getSubNode(int index) {
		return subNodes.get(index);
	}

	public int getSubNodeCount() {
		return subNodes.size();
	}

	@Override
	public String toString() {
		return path + " start=" + startTimeInMillis + " duration=" + durationInMillis + "ms " + parameters;
	}
}
