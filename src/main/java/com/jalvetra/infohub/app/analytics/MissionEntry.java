/*
 * Pairs a mission type with a display label; both are fixed at construction, stored unvalidated,
 * and exposed only through getters.
 */
package com.jalvetra.infohub.app.analytics;

import com.jalvetra.infohub.app.task.MissionManager;

public class MissionEntry {
    private MissionManager.MissionType type;
    private String label;

    public MissionEntry(MissionManager.MissionType type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public MissionManager.MissionType getType() {
        return type;
    }
}
