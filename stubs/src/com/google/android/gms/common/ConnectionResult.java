package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services can't be had here): only the
 * status codes that GoogleApiAvailability's stand-in answers with.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
