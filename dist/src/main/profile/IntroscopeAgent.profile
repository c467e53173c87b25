# IntroscopeAgent.profile: the agent's settings, read at start.
# A relative path below is taken from the folder of this file.

# Extension jars loaded at start
introscope.agent.extensions.directory=../../extensions

# Agent log (relocated log4j: class names start with com.dorratra.org.apache.log4j)
log4j.logger.IntroscopeAgent=INFO, logfile
log4j.additivity.IntroscopeAgent=false
log4j.appender.logfile=com.dorratra.org.apache.log4j.RollingFileAppender
log4j.appender.logfile.File=../../../../logs/IntroscopeAgent.log
log4j.appender.logfile.MaxFileSize=2MB
log4j.appender.logfile.MaxBackupIndex=4
log4j.appender.logfile.layout=com.dorratra.org.apache.log4j.PatternLayout
log4j.appender.logfile.layout.ConversionPattern=%d{M/dd/yy hh:mm:ss a z} [%-3p] [%c] %m%n

# Platform monitor
introscope.agent.disableProcessCPUUtilization=false
introscope.agent.disableAggregateCPUUtilization=false
# The platform name the monitors check instead of os.name/os.version: the Linux monitor accepts only
# LinuxPower64, which its own check gives for 64-bit JVMs on ppc64le and x86 only (not on aarch64)
introscope.agent.platform.monitor.system=LinuxPower64

# Automatic boundary detection and intelligent instrumentation (extension IntelligentInstrumentation.jar):
# both services stay idle unless AutoProbe and dynamic instrumentation are on; backend detection is off by default.
# The directives it writes go to <this folder>/hotdeploy/AutoPersist.pbd (introscope.autoprobe.directivesFile).
#introscope.autoprobe.enable=true
#introscope.autoprobe.dynamicinstrument.enabled=true
#introscope.agent.automatic.backend.detection.enabled=true
