/*
 * Every field may stay null, and the shown create methods never fill user_token, server_name or
 * role_level.
 */
package com.belnevex.mtsdk.core.base.bean;

/**
 * The user section of a request body.
 */
public class UserBean {
    public String user_id;
    public String user_token;
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
}
