/*
 * Generic envelope that pairs an integer status code with a typed result payload.
 */
package com.jalvetra.infohub.app.data.api;

public class BaasResponse<T> {
    public int Code;
    public T Result;
}
