/*
 * Wraps a list of Schedule model objects in one public response field.
 */
package com.talrimex.myplayer.model.umbrella;

import com.talrimex.myplayer.model.Schedule;

import java.util.List;

public class ScheduleResponse {

    public List<Schedule> response;
}
