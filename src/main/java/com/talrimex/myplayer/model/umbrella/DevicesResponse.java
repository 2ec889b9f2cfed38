/*
 * Holds a list of device entries and a count; Device is private to this class.
 */
package com.talrimex.myplayer.model.umbrella;

import java.util.List;

public class DevicesResponse {

    List<Device> response;
    int count;

    private class Device {
        String token;
        String platform;
        boolean enabled;
        int id;
    }
}
