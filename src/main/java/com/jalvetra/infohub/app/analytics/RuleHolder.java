/*
 * Wraps one MissionRule; its field is package-visible, not private.
 */
package com.jalvetra.infohub.app.analytics;

public class RuleHolder {
    MissionRule rule;
    public RuleHolder(MissionRule rule) {
        this.rule = rule;
    }

    public MissionRule getRule() {
        return rule;
    }
}
