/*
 * Holds one public, mutable pair of key and value strings.
 */
package com.jalvetra.infohub.app.data.local.pair;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
