package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.DroiError;

/**
 * What a task got back: the response object, and the error the call filled (OK on success).
 */
public class TaskResult<T> {
    public T data;
    public DroiError error;

    public TaskResult(T data, DroiError error) {
        this.data = data;
        this.error = error;
    }
}
