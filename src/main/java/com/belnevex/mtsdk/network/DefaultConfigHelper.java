/*
 * Sets the signing key from the game code before any signed request is made.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.requests.NetWorkConst;

/**
 * Default configuration: the game code the game was given is the key its parameters are signed with.
 */
public class DefaultConfigHelper {
    public static void setDefaulyConfig(String gameCode) {
        // Null becomes "", so the key is never null.
        NetWorkConst.KSignKey = gameCode == null ? "" : gameCode;
    }
}
