package com.dorratra.util.feedback;

/**
 * Names the part of an application a feedback message pertains to; a channel without a fixed
 * module name logs each Module's messages under "category.moduleName".
 */
public class Module
{
    public static final Module kAction = new Module("Action");

    private final String fName;

    /**
     * equals is not overridden, so two Modules with the same name are still different objects.
     */
    public Module(String name)
    {
        fName = name;
    }

    public String getName()
    {
        return fName;
    }

    public String toString()
    {
        return fName;
    }
}
