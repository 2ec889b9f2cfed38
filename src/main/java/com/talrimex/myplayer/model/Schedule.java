/*
 * A programme entry stored through ActiveAndroid in the Schedule table. Its helpers parse
 * start_time with Joda-Time, show it in the CET zone, and serialize the entry to JSON through
 * ScheduleSerializer.
 */
package com.talrimex.myplayer.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talrimex.myplayer.rest.UmbrellaApiManager;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Table(name = "Schedule")
public class Schedule extends Model implements Serializable {

	public static final String PROMO = "telenor_myplayer_app_promo";

	public String start_time;

	public String end_time;

	public int id;

	public int channel_id;

	public String genre;

	public int remote_id;

	public String short_description;

	public String description;

	public String channel;

	public String telenor_genre;

	public String picture_url;

	public boolean blackout;

	public String title;

	public int duration;

	public String getTimeString() {
		String output = "";
		DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
		// Parses start_time as an ISO date-time, so a null or malformed value throws. Only the
		// start is returned, formatted as HH:mm in CET.
		DateTime startTime = DateTime.parse(start_time);
		DateTime endTime = DateTime.parse(start_time).plusSeconds(duration);
		output += startTime.withZone(DateTimeZone.forID("CET")).toString(fmt);
		return output;
	}

	public DateTime getCETTime() {
		// Uses the same parse as getTimeString but keeps the DateTime, so callers can compare or
		// reformat it.
		return DateTime.parse(start_time).withZone(DateTimeZone.forID("CET"));
	}

	public String getChannel() {
		return UmbrellaApiManager.getChannelName(channel_id);
	}
	
	public String toJson() {
		GsonBuilder builder = new GsonBuilder();
		// Registering ScheduleSerializer makes the output carry exactly the fields it lists,
		// instead of Gson's reflective default.
		builder.registerTypeAdapter(Schedule.class, new ScheduleSerializer());
		Gson gson = builder.create();
		return gson.toJson(this);
		
	}
}
