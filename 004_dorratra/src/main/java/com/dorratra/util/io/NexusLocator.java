package com.dorratra.util.io;

/**
 * NexusLocator denotes a name(ip address) and port.
 *
 **/

public class NexusLocator
{
    private String fNexusHostName;
    private int fNexusPort;

    /**
     * Neither host nor port is checked; any int is kept as the port.
     */
    public NexusLocator(String nexusHostName, int nexusHostPort)
    {
        setNexusHostName(nexusHostName);
        setNexusPort(nexusHostPort);
    }

    public NexusLocator(String nexusHostName, String nexusHostPortString)
    {
        setNexusHostName(nexusHostName);
        setNexusPort(nexusHostPortString);
    }

    public String getNexusHostName()
    {
        return fNexusHostName;
    }

    public void setNexusHostName(String nexusHostName)
    {
       fNexusHostName = nexusHostName;
    }

    public int getNexusPort()
    {
        return fNexusPort;
    }

    public String getNexusPortString()
    {
        return Integer.toString(getNexusPort());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-decimal text, leaving
     * the port unchanged.
     */
    public void setNexusPort(String nexusPortName)
    {
       fNexusPort = Integer.parseInt(nexusPortName);
    }

    public void setNexusPort(int nexusPort)
    {
       fNexusPort = nexusPort;
    }

    /**
     * Host "h" with port 80 gives "NexusLocator: host=h port=80".
     */
    public String toString()
    {
        return "NexusLocator: host="+getNexusHostName()+" port="+getNexusPortString();
    }
}
