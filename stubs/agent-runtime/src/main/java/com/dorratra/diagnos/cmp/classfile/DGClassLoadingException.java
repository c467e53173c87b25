// Stand-in for the agent runtime's bytecode compiler (class file model): thrown when a class file cannot be read.
package com.dorratra.diagnos.cmp.classfile;

public class DGClassLoadingException extends Exception {

    public DGClassLoadingException(String message) {
        super(message);
    }
}
