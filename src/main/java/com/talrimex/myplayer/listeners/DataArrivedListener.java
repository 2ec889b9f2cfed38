/*
 * Receives a schedule or an artist; PersonalizeEngine passes the chosen genre's name as
 * searchString.
 */
package com.talrimex.myplayer.listeners;

import com.talrimex.myplayer.model.Schedule;

public interface DataArrivedListener {
    void scheduleArrived(Schedule schedule);
    void artistArrived(String artistName, String searchString, String picture);
}
