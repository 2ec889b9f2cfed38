/*
 * Wraps a single Schedule model object in one public response field.
 */
package com.talrimex.myplayer.model.umbrella;

import com.talrimex.myplayer.model.Schedule;

public class SingleScheduleResponse {

    public Schedule response;
}
