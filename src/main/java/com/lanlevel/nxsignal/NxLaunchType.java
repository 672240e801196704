/*
 * Two launch kinds, each carrying the lowercase string that toString returns in place of the
 * constant name.
 */
package com.lanlevel.nxsignal;

/**
 * The launch_type values of launch_f.
 */
public enum NxLaunchType {
    APP_OPEN("app_open"),
    RESUME("resume");

    private final String value;

    NxLaunchType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
