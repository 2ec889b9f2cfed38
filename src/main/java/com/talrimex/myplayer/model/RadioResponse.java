/*
 * Wraps a list of Radio entries under a data field.
 */
package com.talrimex.myplayer.model;

import java.util.List;

public class RadioResponse {
    public List<Radio> data;
}
