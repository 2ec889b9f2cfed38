/*
 * Wraps a single User object in one public response field.
 */
package com.talrimex.myplayer.model.umbrella;

public class UserResponse {
    public User response;
}
