/*
 * Holds a single on/off flag for the sedentary reminder, which FitnessPackage encodes as 1 or 0 in
 * command 5.7.7.
 */
package com.altania.tddeviceswitchmgr.datatype;

/**
 * Sedentary (activity) reminder setting sent with 5.7.7
 */
public class ActivityReminder {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
