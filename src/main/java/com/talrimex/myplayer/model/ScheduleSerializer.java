/*
 * Builds the JSON for a Schedule by hand, copying each of its public data fields into a flat
 * object under the same names. It is registered in Schedule.toJson, so whatever it adds is exactly
 * what that method emits.
 */
package com.talrimex.myplayer.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ScheduleSerializer implements JsonSerializer<Schedule> {
	@Override
	public JsonElement serialize(Schedule src, Type typeOfSrc,
                                 JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		// Keys appear in this insertion order. The int and boolean fields stay JSON numbers and
		// true/false rather than strings.
		jsonObject.addProperty("id", src.id);
		jsonObject.addProperty("channel_id", src.channel_id);
		jsonObject.addProperty("end_time", src.end_time);
		jsonObject.addProperty("remote_id", src.remote_id);
		jsonObject.addProperty("start_time", src.start_time);
		jsonObject.addProperty("short_description", src.short_description);
		jsonObject.addProperty("description", src.description);
		jsonObject.addProperty("genre", src.genre);
		jsonObject.addProperty("telenor_genre", src.telenor_genre);
		jsonObject.addProperty("picture_url", src.picture_url);
		jsonObject.addProperty("channel", src.channel);
		jsonObject.addProperty("blackout", src.blackout);
		jsonObject.addProperty("title", src.title);
		jsonObject.addProperty("duration", src.duration);
		return jsonObject;
	}
}
