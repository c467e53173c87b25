package com.dorratra.util.io;

import java.io.IOException;
import java.io.ObjectOutput;

/**
 * Implemented by classes that write their state through a
 * lightweight writeExternal() method.
 **/

public interface IConstructorExternalizable
{
    /**
     * Writes this object's state to out; the interface declares no matching read method.
     */
    public void writeExternal(ObjectOutput out) throws IOException;
}
