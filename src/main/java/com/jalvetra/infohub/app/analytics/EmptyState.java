/*
 * Carries no data; an instance conveys meaning only through its type.
 */
package com.jalvetra.infohub.app.analytics;

public class EmptyState {
    public EmptyState() {
    }
}
