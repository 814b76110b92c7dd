/*
 * Wraps a single mission type so it can be passed as its own object; set once, read-only.
 */
package com.jalvetra.infohub.app.analytics;

import com.jalvetra.infohub.app.task.MissionManager;

public class MissionTypeHolder {
    private MissionManager.MissionType type;

    public MissionTypeHolder(MissionManager.MissionType type) {
        this.type = type;
    }

    public MissionManager.MissionType getType() {
        return type;
    }
}
