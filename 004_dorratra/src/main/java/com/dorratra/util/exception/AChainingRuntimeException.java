package com.dorratra.util.exception;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class provides support for exception chaining. It keeps its own cause, set through initCause and read
 * through getCause, and also provides support for filling in the cause as part of the throwable stack trace printout.
 */
public abstract class AChainingRuntimeException extends RuntimeException 
{
  /**
   * Fixed, so that streams written before a change to the class can still be read.
   */
  static final long serialVersionUID = 0x1L;

  // transient because it is sometimes set to this and this is not a Serializable
  private transient Throwable fCause = this;

  protected AChainingRuntimeException()
  {
    super();
  }

  protected AChainingRuntimeException(String aMessage)
  {
    super(aMessage);
  }

  protected AChainingRuntimeException(Throwable aCause)
  {
    initCause(aCause);
  }

  protected AChainingRuntimeException(String aMessage, Throwable aCause)
  {
    super(aMessage);
    initCause(aCause);
  }

  /**
   * The cause may be set once, through this method or a cause-taking constructor. A later call
   * throws, even if the first call stored null.
   */
  public Throwable initCause(Throwable aCause)
  {
    if (fCause != this)
    {
      throw new IllegalStateException("Can't overwrite cause");
    }
    if (aCause == this)
    {
      throw new IllegalArgumentException("Self-causation not permitted");
    }

    fCause = aCause;
    return this;
  }

  public Throwable getCause()
  {
    // fCause == this means no cause was set. Such a cause reads as null, the same as an explicit
    // null.
    return fCause == this ? null : fCause;
  }

  /**
   * Tells whether the printStackTrace methods also print the stack trace of the cause.
   * 
   * @return true if the cause is printed manually.
   */
  private boolean shouldManuallyTraceCause()
  {
    return true;
  }

  public void printStackTrace(PrintWriter aPrintStream)
  {
    synchronized (aPrintStream)
    {
      super.printStackTrace(aPrintStream);

      if (shouldManuallyTraceCause())
      {
        Throwable aCause = getCause();
        if (aCause != null)
        {
          aPrintStream.println("caused by:");
          aCause.printStackTrace(aPrintStream);
        }
      }
    }
  }

  /**
   * Holds the stream's lock for both traces, so code that locks the same stream cannot print
   * between them.
   */
  public void printStackTrace(PrintStream aPrintStream)
  {
    synchronized (aPrintStream)
    {
      super.printStackTrace(aPrintStream);

      if (shouldManuallyTraceCause())
      {
        Throwable aCause = getCause();
        if (aCause != null)
        {
          aPrintStream.println("[manual cause trace] caused by:");
          aCause.printStackTrace(aPrintStream);
        }
      }
    }
  }

  public void printStackTrace()
  {
    printStackTrace(System.err);
  }

  /**
   * The cause field is transient, so it is written here by hand after the default fields.
   * 
   * @param out the stream to write to.
   * 
   * @throws IOException if writing fails.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws IOException
  {
    // write the default objects in this class...
    out.defaultWriteObject();
    // Written after the default fields. readObject must read it back at the same position.
    out.writeObject(fCause);
  }

  /**
   * Reads the default fields and then the cause. If the class of the cause is not
   * available, a placeholder RuntimeException is used as the cause.
   * 
   * @param in the stream to read from.
   * 
   * @throws IOException if reading fails.
   * @throws ClassNotFoundException if a class of the default fields cannot be found.
   */
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // read the default objects from the stream...
    in.defaultReadObject();
    try
    {
      // An unset cause was written as this, so it reads back as this object and getCause still
      // yields null.
      fCause = (Throwable) in.readObject();
    }
    catch (ClassNotFoundException lEx)
    {
      // Replacing a cause whose class is missing here lets the exception itself still deserialize.
      // The original cause is lost.
      fCause = new RuntimeException("Root cause not available in the client.");
    }
  }
}
