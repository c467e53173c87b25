package com.dorratra.util.io;

import java.io.PrintWriter;

public class ModifiableMultiplexPrintWriter extends MultiplexPrintWriter
{
    public ModifiableMultiplexPrintWriter(PrintWriter[] outStreams)
    {
        super(outStreams);
    }

    public ModifiableMultiplexPrintWriter(PrintWriter outStream)
    {
        super(new PrintWriter[]{outStream});
    }

    /**
     * A fully built new array replaces the old one rather than growing it in place; locking on
     * this keeps the swap apart from the synchronized writes.
     */
    public synchronized void addPrintWriter(PrintWriter newWriter)
	{
		PrintWriter oldWriters[] = fOutStreams;
		PrintWriter newWriters[] = new PrintWriter[oldWriters.length + 1];
	
		System.arraycopy(oldWriters,0,newWriters,0,oldWriters.length);
		newWriters[oldWriters.length] = newWriter;
	
		fOutStreams = newWriters;
	}
}
