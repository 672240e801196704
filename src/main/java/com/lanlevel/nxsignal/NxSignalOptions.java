/*
 * A mutable bag of settings handed to start. NxAndroidHelper keeps this same object, so later
 * setters and NxSignal.setOptions change what NxLogger reads on its next call. Only console output
 * defaults to on; the other fields start as null or false.
 */
package com.lanlevel.nxsignal;

public class NxSignalOptions {
    /**
     * This is the key looked up in the config's api_server_url when events are posted. It is also
     * copied into the env value that NxSDKGeneratedValues generates.
     */
    private String environment;
    private boolean autoTrackLaunchEvents;
    /**
     * On by default, so NxLogger writes to logcat from its first call, even before start supplies
     * options.
     */
    private boolean outputLoggingToConsole = true;
    // A level that is not one of NxLogger's lets every message through.
    private String logLevel;
    /**
     * A JSON text that NxConfigurationManager parses during start; text that is not valid JSON
     * makes start throw IllegalArgumentException.
     */
    private String config;

    public String getEnvironment() {
        return this.environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public boolean isAutoTrackLaunchEvents() {
        return this.autoTrackLaunchEvents;
    }

    public void setAutoTrackLaunchEvents(boolean autoTrackLaunchEvents) {
        this.autoTrackLaunchEvents = autoTrackLaunchEvents;
    }

    public boolean isOutputLoggingToConsole() {
        return this.outputLoggingToConsole;
    }

    public void setOutputLoggingToConsole(boolean outputLoggingToConsole) {
        this.outputLoggingToConsole = outputLoggingToConsole;
    }

    public String getLogLevel() {
        return this.logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getConfig() {
        return this.config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
