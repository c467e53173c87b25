// Stand-in for TomSawyer's licence manager (not served anywhere). The licence check stays in force:
// there is no licence here, so every feature is refused.
package com.tomsawyer.licensing;

public class TSLicenseManager {

    public static boolean checkLicense(String feature) {
        return false;
    }
}
