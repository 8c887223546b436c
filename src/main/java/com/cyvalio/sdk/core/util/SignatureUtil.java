/*
 * Fingerprints an installed package: it takes the first signature PackageManager returns and
 * hashes its bytes with the named MessageDigest algorithm.
 */
package com.cyvalio.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtil {

    /** Hex digest (algorithm e.g. "SHA1") of the package's first signing certificate, "" if none. */
    public static String getSignature(Context context, String packageName, String algorithm) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Writes two upper-case hex digits per byte, so SHA1's 20 bytes give 40
                // characters; any failure, such as an unknown package or algorithm, returns ""
                // from the catch.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
