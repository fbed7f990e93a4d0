/*
 * Creates the single IMerit lazily on first request and returns the same object on every later
 * call.
 */
package com.belnevex.mtsdk.sdk.out;

/**
 * The game's entry point: the one MeritImp, which picks the channel.
 */
public class MeritFactory {
    /**
     * volatile makes the double-checked lock publish a fully built object to other threads.
     */
    private static volatile IMerit instance;

    public static IMerit getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (MeritFactory.class) {
                if (instance == null) {
                    instance = new MeritImp();
                }
            }
        }
        return instance;
    }
}
