// Stand-in for the agent runtime's AutoProbe: hands out the bytecode compiler's log.
package com.dorratra.introscope.autoprobe;

import com.dorratra.diagnos.cmp.log.ICompilerLog;

public interface ICompilerLogger {

    ICompilerLog getCompilerLog();
}
