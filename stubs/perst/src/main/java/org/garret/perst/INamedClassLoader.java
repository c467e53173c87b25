// Stand-in for Perst's INamedClassLoader (Perst is not served anywhere reachable): called members only.
package org.garret.perst;

public interface INamedClassLoader
{
    String getName();
}
