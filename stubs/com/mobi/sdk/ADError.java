// Stand-in for the Alta ad SDK's ADError: a message.
package com.mobi.sdk;

public class ADError {
    private final String mMessage;

    ADError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
