/*
 * Tracks one task id, fixed at construction, with an active flag that starts false and changes
 * only through setActive.
 */
package com.jalvetra.infohub.app.analytics;

public class TaskState {
    private int taskId = -1;
    private boolean isActive = false;

    public TaskState(int id) {
        taskId = id;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean getActive() {
        return isActive;
    }

    public int getTaskId() {
        return taskId;
    }
}
