package com.dorratra.introscope.agent.metric.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.spec.metric.AgentMetric;
import com.dorratra.introscope.spec.metric.AgentMetricData;
import com.dorratra.introscope.spec.metric.Frequency;
import com.dorratra.introscope.spec.metric.TypeInquisitor;
import com.dorratra.introscope.spec.server.beans.metricdata.IMetricDataValue;
import com.dorratra.introscope.stat.timeslice.ANumericalTimeslicedValue;
import com.dorratra.introscope.stat.timeslice.IntegerTimeslicedValue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalculatorServiceTest {

	/**
	 * Profile property key; the text after '=' is the path of the set file.
	 */
	private static final String KEY = "com.dorratra.instroscope.agent.metric.calculators.demo=";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 into the per-test temporary folder and returns the file. Writing
	 * the same name again replaces the content, which the reload test relies on.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Builds a set named demo with one calculator matching A|{0}:B. Its single operation of the
	 * given type combines that metric's value with the integer constant into Calc|{0}:Result. For
	 * A|x:B the segment x fills both names.
	 */
	private String set(String type, int constant) {
		return "{\"name\":\"demo\",\"calculators\":[{\"metricPattern\":\"A|{0}:B\",\"operations\":[{\"type\":\"" + type
			+ "\",\"resultMetric\":\"Calc|{0}:Result\",\"operand1\":{\"type\":\"MetricValue\",\"metricPath\":\"A|{0}:B\"},"
			+ "\"operand2\":{\"type\":\"IntegerConstant\",\"value\":" + constant + "}}]}]}";
	}

	/**
	 * Gives the agent the profile path and starts the service with an empty property map.
	 */
	private CalculatorService start(File profile) throws Exception {
		StandInAgent agent = new StandInAgent(profile.getPath(), null);
		CalculatorService service = new CalculatorService();
		service.IAgentService_startService(agent, new HashMap());
		return service;
	}

	/**
	 * One integer counter metric covering 1000 to 16000 ms with one data point, with the value put
	 * in each of its three value slots.
	 */
	private static AgentMetricData[] input(String name, int value) {
		int type = TypeInquisitor.kInteger | TypeInquisitor.kCounter;
		return new AgentMetricData[] { new AgentMetricData(new AgentMetric(name, type), new Frequency(15000),
			new IntegerTimeslicedValue(type, 1000, 16000, null, 1, false, value, value, value)) };
	}

	/**
	 * A missing name fails the test instead of returning a default, so an absent result cannot
	 * pass as zero.
	 */
	private static long value(AgentMetricData[] data, String name) {
		for (AgentMetricData d : data)
			if (d.getAgentMetric().toString().equals(name))
				return ((ANumericalTimeslicedValue) d.getDataValue()).getValueAsLong();
		throw new AssertionError(name + " not in output");
	}

	@Test
	public void setNamedByProfileCalculatesAndReloadsOnChange() throws Exception {
		File profile = write("IntroscopeAgent.profile", KEY + write("add.json", set("AddOperation", 1)).getPath());
		StandInAgent agent = new StandInAgent(profile.getPath(), null);
		CalculatorService service = new CalculatorService();
		service.IAgentService_startService(agent, new HashMap());

		// With A|x:B = 5, the add set passes the input through unchanged and adds Calc|x:Result =
		// 5 + 1 = 6.
		AgentMetricData[] out = service.processTimeslice(input("A|x:B", 5));
		assertEquals(5, value(out, "A|x:B"));
		assertEquals(6, value(out, "Calc|x:Result"));

		// The profile now names times.json, and the forced check loads it. A new match, A|y:B = 5,
		// gives 5 × 10 = 50.
		write("IntroscopeAgent.profile", KEY + write("times.json", set("MultiplyOperation", 10)).getPath());
		agent.getConfigurationWatcher().checkForChangeNow();
		assertEquals(50, value(service.processTimeslice(input("A|y:B", 5)), "Calc|y:Result"));
	}

	@Test
	public void malformedResultNameDropsOnlyThatMetric() throws Exception {
		// Removing ':' from the result name leaves a name with no metric part.
		String noColon = set("AddOperation", 1).replace("Calc|{0}:Result", "Calc|{0}");
		CalculatorService service = start(write("IntroscopeAgent.profile", KEY + write("nocolon.json", noColon).getPath()));
		AgentMetricData[] out = service.processTimeslice(input("A|x:B", 5));
		// The result with the malformed name is dropped, but the input metric still comes through.
		assertEquals(1, out.length);
		assertEquals(5, value(out, "A|x:B"));
	}

	@Test
	public void rateAndCounterOfANonNumericValueGiveNoResult() throws Exception {
		String unary = "{\"name\":\"demo\",\"calculators\":[{\"metricPattern\":\"A|{0}:B\",\"operations\":["
			+ "{\"type\":\"RateOperation\",\"resultMetric\":\"Calc|{0}:Rate\",\"operand\":{\"type\":\"MetricValue\",\"metricPath\":\"A|{0}:B\"}},"
			+ "{\"type\":\"CounterOperation\",\"resultMetric\":\"Calc|{0}:Count\",\"operand\":{\"type\":\"MetricValue\",\"metricPath\":\"A|{0}:B\"}}]}]}";
		CalculatorService service = start(write("IntroscopeAgent.profile", KEY + write("unary.json", unary).getPath()));
		// A data value with type 0 and no numeric value, so the rate and counter operations have
		// nothing to work from.
		IMetricDataValue text = new IMetricDataValue() {
			public int getType() { return 0; }
			public long getStartTimestampInMillis() { return 1000; }
			public long getStopTimestampInMillis() { return 16000; }
			public long getDataPointCount() { return 1; }
		};
		AgentMetricData[] in = { new AgentMetricData(new AgentMetric("A|x:B", 0), new Frequency(15000), text) };
		// Neither Calc|x:Rate nor Calc|x:Count appears; only the input comes back.
		assertEquals(1, service.processTimeslice(in).length);
	}

	@Test
	public void badExpressionLoadsNoSet() throws Exception {
		// This RateOperation has no operand, so the set fails to load.
		String bad = "{\"name\":\"bad\",\"calculators\":[{\"metricPattern\":\"A|{0}:B\",\"operations\":"
			+ "[{\"type\":\"RateOperation\",\"resultMetric\":\"Calc|{0}:Rate\"}]}]}";
		CalculatorService service = start(write("IntroscopeAgent.profile", KEY + write("bad.json", bad).getPath()));
		AgentMetricData[] in = input("A|x:B", 5);
		// With no set loaded, the service hands back the same array object it was given.
		assertSame(in, service.processTimeslice(in));
	}
}
