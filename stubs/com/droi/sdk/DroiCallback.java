// Stand-in for the Droi SDK's callback type (com.droi.sdk.DroiCallback): one method, so callers may pass a lambda.
package com.droi.sdk;

public interface DroiCallback<T> {
    void result(T data, DroiError error);
}
