/*
 * Wraps a list of Channel entries in one public response field.
 */
package com.talrimex.myplayer.model.umbrella;

import java.util.List;

public class ChannelResponse {
    public List<Channel> response;
}
