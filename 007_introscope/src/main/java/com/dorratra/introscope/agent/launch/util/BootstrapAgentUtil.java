/*
 * Static helpers for the bootstrap agent: finding the running bootstrap jar and its install
 * directory, scanning <home>/releases for core agent jars whose parent folder names their version,
 * and choosing the jar for a requested version. Others extend class loader search through
 * Instrumentation and format log lines. Version selection flows from getAgentForVersion through
 * getValidAgentJars and getAllInstalledAgentJars down to the recursive search. Shared state is the
 * process id fixed at class load, one date formatter used under its own lock, and the operating
 * system name cached on first call.
 */
package com.dorratra.introscope.agent.launch.util;

import com.dorratra.introscope.agent.launch.core.BootstrapAgent;
import com.dorratra.introscope.agent.launch.core.BootstrapAgentLogger;
import com.dorratra.introscope.agent.launch.core.ProcessIdFinder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

//Note: Error handling is left to the calling component
public class BootstrapAgentUtil implements BootstrapAgentConstants
{

    private static final String PATH_PREFIX_FILE = "file:/";

    private static final DateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS");

    /**
     * Resolved once when the class loads; UNKNOWN_PROCESS_ID is passed to ProcessIdFinder as the
     * default.
     */
    public static String PROCESS_ID = ProcessIdFinder.getProcessId(BootstrapAgentConstants.UNKNOWN_PROCESS_ID);

    private static String OS = null;

    private BootstrapAgentUtil()
    {
    }

    /**
     * "latest", in any letter case, scans the releases folder and keeps jars with a valid release
     * version. It returns the first after sorting with AGENT_ARTIFACT_COMPARATOR, or null when
     * none is found. Any other version builds the path releases/<version>/<jar> without checking
     * that the file exists.
     */
    public static AgentArtifact getAgentForVersion(String version, String agentHome, String coreAgentJarName)
    {
        // 1 get all agents in releases folder
        if (LATEST_VERSION.equals(version.toLowerCase()))
        {

            List<AgentArtifact> agentArtifacts = getValidAgentJars(getPathToReleasesDir(agentHome), coreAgentJarName);
            if (agentArtifacts.isEmpty()) return null;
            if (agentArtifacts.size() == 1) return agentArtifacts.get(0);
            Collections.sort(agentArtifacts, AGENT_ARTIFACT_COMPARATOR);
            return agentArtifacts.get(0);

        }
        String location = getPathToReleasesDir(agentHome) + FILE_SEPARATOR + version + FILE_SEPARATOR + coreAgentJarName;
        AgentArtifact artifact = new AgentArtifact(version, location, true);
        return artifact;

    }

    // returns the directory containing the given bootstrap jar
    public static String getBootstrapAgentInstallDir(String bootstrapJarLocn)
    {
        // For /opt/agent/Agent.jar this returns /opt/agent; a null location gives null.
        if (bootstrapJarLocn != null)
            return new File(bootstrapJarLocn).getParentFile().getAbsolutePath();

        return null;
    }

    // returns the current executing jar to which this class BootstrapAgent.class
    // is located
    public static String getBootstrapAgentJar()
    {
        // Only a class loaded from a jar yields a path of the form
        // file:/opt/agent/Agent.jar!/com/.../BootstrapAgent.class, which the steps below take
        // apart.
        URL url = BootstrapAgent.class.getResource("BootstrapAgent.class");
        if (url == null) return null;
        String urlPath = url.getPath();
        // decoding for filenames ' ' with white space
        try
        {
            // Turns escapes such as %20 back into spaces so the path matches the file on disk.
            urlPath = URLDecoder.decode(urlPath, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            // fall back to default if UTF-8 is not know
        }
        // The text before !/ is the jar URL; without !/ the class came from a directory and null
        // is returned.
        int index = urlPath.indexOf("!/");
        if (index == -1) return null;
        String path = urlPath.substring(0, index);
        if (path.startsWith(PATH_PREFIX_FILE))
        {
            // On Windows file:/C:/agent/Agent.jar loses file:/ to give C:/agent/Agent.jar;
            // elsewhere file:/opt/agent/Agent.jar loses only file: and keeps its leading slash.
            if (isWindows())
                path = path.substring(PATH_PREFIX_FILE.length());
            else
                path = path.substring("file:".length());
            return path;
        }
        return null;
    }

    public static String getBootstrapAgentInstallDir()
    {
        // A non-blank bootstrap.jar.absolute.location system property takes precedence over the
        // location of the running jar.
        String specifiedBootStrapPath = System.getProperty(BootstrapAgentConstants.BOOTSTRAP_AGENT_JAR_ABSOLUTE_LOCN);
        if (specifiedBootStrapPath == null || specifiedBootStrapPath.trim().length() == 0)
        {
            return getBootstrapAgentInstallDir(getBootstrapAgentJar());
        }
        else
        {
            return getBootstrapAgentInstallDir(specifiedBootStrapPath);
        }
    }

    public static List<AgentArtifact> getAllInstalledAgentJars(String releasesDir, String coreAgentJarName)
    {
        List<AgentArtifact> output = new ArrayList<AgentArtifact>();
        searchRecursivley(releasesDir, coreAgentJarName, output);
        return output;
    }

    /**
     * Keeps artifacts whose isAPMReleaseVersion is true and logs a warning for each other one,
     * which may create the bootstrap logger.
     */
    public static List<AgentArtifact> getValidAgentJars(String releasesDir, String coreAgentJarName)
    {
        List<AgentArtifact> output = new ArrayList<AgentArtifact>();
        List<AgentArtifact> fullList = getAllInstalledAgentJars(releasesDir, coreAgentJarName);
        for (AgentArtifact ar : fullList)
        {
            if (ar.isAPMReleaseVersion())
            {
                output.add(ar);
            }
            else
            {
                BootstrapAgentLogger.getLogger().warning("ignoring agent release version: " + ar.getVersion() + " due to invalid version format");
            }
        }
        return output;
    }

    /**
     * Depth-first search: a file named artifactName becomes an artifact whose version is its
     * parent folder name, flagged by isValidVersion. For example, releases/10.7.0/Agent.jar gives
     * version 10.7.0. A path that is neither file nor directory adds nothing.
     */
    public static void searchRecursivley(String dir, String artifactName, List<AgentArtifact> output)
    {
        File file = new File(dir);
        if (file.isFile())
        {
            if (file.getName().equals(artifactName))
            {
                String version = file.getParentFile().getName();// The parent
                // folder name
                // will be the
                // version
                AgentArtifact artifact = null;
                if (isValidVersion(version))
                    artifact = new AgentArtifact(version, file.getAbsolutePath(), true);
                else
                    artifact = new AgentArtifact(version, file.getAbsolutePath(), false);
                output.add(artifact);
            }
        }
        else if (file.isDirectory())
        {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++)
            {
                searchRecursivley(children[i].getAbsolutePath(), artifactName, output);
            }

        }
    }

    /**
     * Looked up by reflection so the class can load where Instrumentation lacks the method.
     * ThreadDeath is rethrown so a stopping thread still stops. Any other failure is printed and
     * leaves the search path unchanged.
     */
    public static void appendToBootstrapClassLoaderSearch(Instrumentation instrumentation, JarFile jarFile)
    {
        Method m;
        try
        {
            m = Instrumentation.class.getDeclaredMethod("appendToBootstrapClassLoaderSearch", new Class[] { JarFile.class });
            m.invoke(instrumentation, new Object[] { jarFile });
        } catch (ThreadDeath td)
        {
            throw td;
        } catch (Throwable t)
        {
            t.printStackTrace(); // java version lower than 1.6
        }
    }

    /**
     * Same reflective pattern as appendToBootstrapClassLoaderSearch, applied to the system class
     * loader.
     */
    public static void appendToSystemClassLoaderSearch(Instrumentation instrumentation, JarFile jarFile)
    {
        Method m;
        try
        {
            m = Instrumentation.class.getDeclaredMethod("appendToSystemClassLoaderSearch", new Class[] { JarFile.class });
            m.invoke(instrumentation, new Object[] { jarFile });
        } catch (ThreadDeath td)
        {
            throw td;
        } catch (Throwable t)
        {
            t.printStackTrace(); // java version lower than 1.6
        }
    }

    public static boolean isProfileLocationAbsolute(String location)
    {
        File file = new File(location);
        return file.isAbsolute();
    }

    public static boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();
    }

    /**
     * True only when the bootstrap jar location in startupParams ends with
     * BOOTSTRAP_AGENT_NOREDEF_JAR_NAME.
     */
    public static boolean isAgentNoReDefUsed(Map<String, String> startupParams)
    {
        String bootstrapJarLocn = startupParams.get(BootstrapAgentConstants.BOOTSTRAP_AGENT_JAR_ABSOLUTE_LOCN);
        if (bootstrapJarLocn != null && bootstrapJarLocn.endsWith(BootstrapAgentConstants.BOOTSTRAP_AGENT_NOREDEF_JAR_NAME))
        {
            return true;
        }
        return false;
    }

    /**
     * Every dot-separated part must parse as an int. So 10.7.0 passes, 10.7.0-SNAPSHOT fails on
     * 0-SNAPSHOT, and an empty string fails because it splits into one empty part.
     */
    public static boolean isValidVersion(String version)
    {
        String[] split = version.split("\\.");
        for (int i = 0; i < split.length; i++)
        {
            if (isValidNumber(split[i]) == false)
                return false;
        }
        return true;
    }

    public static boolean isValidNumber(String input)
    {
        try
        {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e)
        {
            return false;
        }

    }

    public static String getPathToReleasesDir(String agentHome)
    {
        return agentHome + FILE_SEPARATOR + RELEASES_DIR + FILE_SEPARATOR;
    }

    /**
     * Joins the versions of all installed jars, valid or not, with commas in search order, such as
     * 10.7.0,10.8.0; returns an empty string when none are found.
     */
    public static String getListOfAvailableAgent(String agentHome, String coreAgentJarName)
    {
        List<AgentArtifact> agentArtifacts = getAllInstalledAgentJars(getPathToReleasesDir(agentHome), coreAgentJarName);
        StringBuilder sb = new StringBuilder();
        Iterator<AgentArtifact> it = agentArtifacts.iterator();

        if (it.hasNext())
        {
            while (true)
            {
                sb.append(it.next().getVersion());
                if (it.hasNext() == false) return sb.toString();
                sb.append(",");
            }
        }
        return "";
    }

    /**
     * Each line is the timestamp as MM-dd-yyyy HH:mm:ss.SSS, a tab, [Process id=<id>], a tab, the
     * message and a newline; a null input appears as the text null.
     */
    public static String prepareLoggingMsg(String input)
    {
        StringBuilder builder = new StringBuilder();
        // SimpleDateFormat is not thread-safe and this instance is shared by all callers, so
        // they synchronize on it.
        synchronized (df)
        {
            builder.append(df.format(new Date()));
        }
        builder.append("\t");
        builder.append("[Process id=" + PROCESS_ID + "]");
        builder.append("\t");
        builder.append(input);
        builder.append("\n");
        return builder.toString();
    }

    public static String getOsName()
    {
        // The os.name property is read on the first call and cached in OS.
        if (OS == null)
        {
            OS = System.getProperty("os.name");
        }
        return OS;
    }

    public static boolean isWindows()
    {
        // Matches any os.name beginning with Windows.
        return getOsName().startsWith("Windows");
    }

}
