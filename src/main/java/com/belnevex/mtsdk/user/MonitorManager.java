package com.belnevex.mtsdk.user;

/**
 * Monitoring of the game session. Nothing starts a monitor, so there is nothing to stop.
 */
public class MonitorManager {
    private static final MonitorManager instance = new MonitorManager();

    public static MonitorManager getInstance() {
        return instance;
    }

    public void stopMonitor() {
    }
}
