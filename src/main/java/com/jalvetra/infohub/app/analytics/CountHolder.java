/*
 * Immutable wrapper around a single int count fixed at construction.
 */
package com.jalvetra.infohub.app.analytics;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
