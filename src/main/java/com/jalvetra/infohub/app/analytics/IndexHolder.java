/*
 * Immutable int index holder; the constructor always overwrites the zero default.
 */
package com.jalvetra.infohub.app.analytics;

public class IndexHolder {
    private int index = 0;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
