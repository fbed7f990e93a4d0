package com.belnevex.mtsdk.model;

/**
 * SDK information kept by SdkCore.
 */
public class SdkInfo {
}
