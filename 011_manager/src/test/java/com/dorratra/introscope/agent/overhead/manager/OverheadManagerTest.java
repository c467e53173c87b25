/*
 * Tests OverheadManager on a StandInAgent that reads its profile from a temporary folder. The
 * first test starts the service once, then rewrites the profile and has the agent's configuration
 * watcher reread it. After each write it checks the global overhead mode and a property that the
 * level overrides. The second test gives parseJSON a one-feature JSON array and checks that each
 * action's "type" picks its action class and how that class stores the values.
 */
package com.dorratra.introscope.agent.overhead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.introscope.agent.transformer.dynamic.AInstrumentationHelper;
import com.dorratra.introscope.agent.transformer.dynamic.OverheadAdministrator;
import com.dorratra.introscope.agent.transformer.dynamic.OverheadMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OverheadManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void levelPropertyChangesInstrumentationModeAndOverridesProperties() throws Exception {
		File profile = tmp.newFile("IntroscopeAgent.profile");
		Files.write(profile.toPath(), "introscope.agent.overhead.level=Normal\n".getBytes());
		StandInAgent agent = new StandInAgent(profile.getPath(), null);
		AInstrumentationHelper.setAgentStartedFromPremain(true); // the runtime's part: JavaAgent.premain started it
		new OverheadManager().IAgentService_startService(agent, new HashMap());
		assertEquals(OverheadMode.DEFAULT, OverheadAdministrator.getOverheadMode());

		Files.write(profile.toPath(), "introscope.agent.overhead.level=None\n".getBytes());
		// Makes the watcher reread the rewritten profile now, so the mode check that follows sees
		// level None.
		agent.getConfigurationWatcher().checkForChangeNow();
		assertEquals(OverheadMode.ABSOLUTE_LOW, OverheadAdministrator.getOverheadMode());
		// Level None also overrides other properties: the configuration manager reports the GC
		// monitor as off, though the profile never set it.
		assertEquals("false", agent.IAgent_getConfigurationManager().getProperty("introscope.agent.gcmonitor.enable"));

		Files.write(profile.toPath(), "introscope.agent.overhead.level=Low\n".getBytes());
		agent.getConfigurationWatcher().checkForChangeNow();
		assertEquals(OverheadMode.LOW_WITH_ONLY_FRONTEND_BACKEND, OverheadAdministrator.getOverheadMode());
		// A time stamp above zero shows that the dynamic instrumentation transformer has recorded
		// a load after the level changes.
		assertTrue(agent.IAgent_getTransformerAdministrator().getDynamicInstrumentationTransformer().getMostRecentLoadTimeStamp() > 0);
	}

	@Test
	public void parseJSONBuildsPropertyAndTracerGroupActions() {
		FeatureControl[] features = OverheadManager.parseJSON("[{\"name\":\"f\",\"cost\":1,\"priority\":1,\"actions\":["
			+ "{\"type\":\"property\",\"name\":\"p\",\"onValue\":\"a\",\"offValue\":\"b\"},"
			+ "{\"type\":\"tracergroup\",\"name\":\"t\",\"onValue\":\"On\"}]}]");
		FeatureControlActionProperty p = (FeatureControlActionProperty) features[0].getActions()[0];
		FeatureControlActionTracerGroup t = (FeatureControlActionTracerGroup) features[0].getActions()[1];
		// The property action keeps onValue and offValue as the raw strings from the JSON.
		assertEquals("p=a/b", p.getName() + "=" + p.getOnValue() + "/" + p.getOffValue());
		// The tracer group action turns the string "On" into the boolean true; its absent offValue
		// is not checked.
		assertEquals("t=true", t.getName() + "=" + t.getOnValue());
	}
}
