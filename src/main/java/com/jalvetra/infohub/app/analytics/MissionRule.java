/*
 * Groups a rule name, its rule type and an app-usage rule, all types from MissionManager, into one
 * immutable value. Nothing is checked, so a null component is stored and returned as is;
 * RuleHolder wraps one instance.
 */
package com.jalvetra.infohub.app.analytics;

import com.jalvetra.infohub.app.task.MissionManager;

public class MissionRule {
    private String name;
    private MissionManager.MissionRuleType ruleType;
    private MissionManager.AppUsageRule usageRule;

    public MissionRule(String name,  MissionManager.MissionRuleType ruleType, MissionManager.AppUsageRule usageRule) {
        this.name = name;
        this.ruleType = ruleType;
        this.usageRule = usageRule;
    }

    public String getName() {
        return name;
    }

    public MissionManager.MissionRuleType getRuleType() {
        return ruleType;
    }

    public MissionManager.AppUsageRule getUsageRule() {
        return usageRule;
    }
}
