/*
 * Drives DeploymentManager over a temporary extensions directory: bundles dropped as .tar.gz into
 * deploy are expanded and listed in Extensions.profile, a bundle with an empty manifest gets a
 * failed status, and a second pass deploys a new archive and undeploys one whose archive was
 * deleted, with a copy expected in backup.
 */
package com.dorratra.introscope.agent.extension.deployer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorratra.introscope.agent.StandInAgent;
import com.dorratra.util.io.ExtendedFile;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeploymentManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File ext;

	/**
	 * Paths are relative to ext, which the test sets before first use.
	 */
	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(ext, path).toPath()), "UTF-8");
	}

	/** A bundle as users make it: metadata/bundle.json at the archive root, tarred and gzipped. */
	private void bundle(String name, String manifest) throws Exception {
		File dir = tmp.newFolder("src-" + name);
		new File(dir, "metadata").mkdirs();
		Files.write(new File(dir, "metadata/bundle.json").toPath(), manifest.getBytes("UTF-8"));
		ExtendedFile tar = new ExtendedFile(new File(tmp.getRoot(), name + ".tar"));
		CompressionUtils.tar(tar, new ExtendedFile(dir));
		CompressionUtils.compress(tar, new ExtendedFile(new File(ext, "deploy/" + name + ".tar.gz")), true);
	}

	@Test
	public void deploysBundlesUndeploysDeletedOnesAndFailsBrokenOnes() throws Exception {
		ext = tmp.newFolder("extensions");
		new File(ext, "deploy").mkdir();
		Files.write(new File(ext, "Extensions.profile").toPath(),
			"introscope.agent.extensions.bundles.load=\nintroscope.agent.extensions.bundles.boot.load=\n".getBytes());
		File profile = tmp.newFile("IntroscopeAgent.profile");
		Files.write(profile.toPath(), ("introscope.agent.extensions.directory=" + ext.getPath() + "\n").getBytes());
		StandInAgent agent = new StandInAgent(profile.getPath(), null);
		CompressionUtils.setFeedback(new com.dorratra.util.feedback.Module("test"), agent.IAgent_getModuleFeedback());
		bundle("good", "{\"name\":\"good\",\"version\":\"1.0\"}");
		// An empty manifest makes this bundle's deployment fail.
		bundle("bad", "");

		DeploymentManager manager = new DeploymentManager();
		Map attributes = new HashMap();
		attributes.put("ExtensionAdministrator", agent.IAgent_getExtensionAdministrator());
		manager.IAgentService_startService(agent, attributes);
		assertTrue(new File(ext, "good/metadata/bundle.json").isFile());
		// The trailing newline makes the check exact: good is the only bundle listed and bad is
		// not.
		assertTrue(read("Extensions.profile"), read("Extensions.profile").contains("bundles.load=good\n"));
		assertTrue(read("bad/.deployment"), read("bad/.deployment").contains("Status: 2"));

		bundle("hot", "{\"name\":\"hot\",\"version\":\"1.0\"}");
		assertTrue(new File(ext, "deploy/good.tar.gz").delete());
		manager.checkFilesAndDeploy(false);
		assertTrue(new File(ext, "hot/metadata/bundle.json").isFile());
		assertFalse(new File(ext, "good").exists());
		assertTrue(new File(ext, "backup/good.tar.gz").isFile());
		assertTrue(read("Extensions.profile"), read("Extensions.profile").contains("bundles.load=hot\n"));
	}
}
