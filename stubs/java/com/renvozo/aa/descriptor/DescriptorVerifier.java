// Stand-in for the maker's app-integrity SDK (not served): with no verifier here, the app's
// descriptor is never reported as verified.
package com.renvozo.aa.descriptor;

public final class DescriptorVerifier {

    private DescriptorVerifier() {
    }

    public static boolean isVerified() {
        return false;
    }
}
