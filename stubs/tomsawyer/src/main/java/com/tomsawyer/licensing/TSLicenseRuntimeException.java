// Stand-in for TomSawyer's missing-licence exception (not served anywhere).
package com.tomsawyer.licensing;

public class TSLicenseRuntimeException extends RuntimeException {

    public TSLicenseRuntimeException() {
        super("no licence for this feature");
    }
}
