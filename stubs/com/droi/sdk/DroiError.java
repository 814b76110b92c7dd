// Stand-in for the Droi SDK's error holder (com.droi.sdk.DroiError): OK until a failed call fills it.
package com.droi.sdk;

public class DroiError {
    public static final int OK = 0;
    /** The server could not be reached or its answer could not be read. */
    public static final int NETWORK_ERROR = -1;

    private int code = OK;
    private String message;

    public DroiError() {
    }

    public DroiError(int code, String message) {
        setError(code, message);
    }

    /** Filled by the stand-in's cloud calls on failure: an HTTP status, or NETWORK_ERROR. */
    public void setError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isOk() {
        return code == OK;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return isOk() ? "DroiError{OK}" : "DroiError{code=" + code + ", message=" + message + "}";
    }
}
