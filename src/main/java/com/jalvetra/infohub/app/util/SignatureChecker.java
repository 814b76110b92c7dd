package com.jalvetra.infohub.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Tells whether the installed app carries the release signing certificate: the SHA-256 of its
 * first signature must equal RELEASE_SIGNATURE_SHA256 (hex, upper case).
 */
public class SignatureChecker {
    private static final String RELEASE_SIGNATURE_SHA256 = "YOUR_RELEASE_SIGNATURE_SHA256";

    /**
     * False when the signature differs or cannot be read.
     */
    public static boolean isSignatureValid(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02X", b));
            }
            return RELEASE_SIGNATURE_SHA256.equals(hex.toString());
        } catch (Exception e) {
            Log.e("SignatureChecker", Log.getStackTraceString(e));
            return false;
        }
    }
}
