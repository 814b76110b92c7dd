/*
 * Data-free marker type; instances carry no state or behavior.
 */
package com.jalvetra.infohub.app.analytics;

public class Placeholder {
    public Placeholder() {

    }
}
