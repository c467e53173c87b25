# Extensions.profile: the optional extensions of this folder (written by the extension deployer, part 009).
# Hot extensions, loaded while the agent runs
introscope.agent.extensions.bundles.load=
# Extensions loaded at the next agent start
introscope.agent.extensions.bundles.boot.load=
