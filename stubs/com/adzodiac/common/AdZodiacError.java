// Stand-in for the AdZodiac ads SDK's error codes (com.adzodiac.common.AdZodiacError): the only outcome of a request here is "no ad".
package com.adzodiac.common;

public enum AdZodiacError {
    NO_FILL("No ads found.");

    private final String message;

    AdZodiacError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
