/*
 * Common entry point for both watcher variants, each started with the deployment manager.
 */
package com.dorratra.introscope.agent.extension.deployer;

public interface IDeploymentWatcher
{
	void start(DeploymentManager manager);
}
