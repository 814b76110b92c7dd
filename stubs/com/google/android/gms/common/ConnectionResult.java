// Stand-in for Google Play services' connection outcome (com.google.android.gms.common.ConnectionResult): the sign-in stand-in never fails to connect, so none is made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
