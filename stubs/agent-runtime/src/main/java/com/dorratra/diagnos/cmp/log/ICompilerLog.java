// Stand-in for the agent runtime's bytecode compiler: its log.
package com.dorratra.diagnos.cmp.log;

public interface ICompilerLog {

    void ICompilerLog_logMessage(String message);

    void ICompilerLog_logException(Throwable t);
}
