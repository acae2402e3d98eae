/*
 * One report event: an ID, a group ID and optional key-value data. toJson serializes it as one
 * JSON line stamped with the session ID and the time toJson is called.
 */
package com.fentenix.openid.report;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.fentenix.openid.base.AppContext;

public class EventEntry
{
	public String eventCategory = "";
	public String				eventId = "";
	public String eventExtra="";
	public Map<String,String> eventData=null;
	String groupId="";
	

	/**

	 * @param eventId 预设事件定义
	 * @param groupId 组id定义
	 * @param eventData 事件传输数据参数 key-value对
	 */
	public EventEntry(String eventId,String groupId, Map<String,String> eventData)
	{
		// A null event ID becomes an empty string, while groupId and eventData are kept as given.
		this.eventId = (eventId == null) ? "" : eventId;
		this.eventData=eventData;
		this.groupId=groupId;
	}

	/**
	 * 把事件数据转成json
	 * @return json串
	 */
	public String toJson()
	{
		JSONObject jso = null;
		
		try
		{
			jso = new JSONObject();
			jso.put("sessionId", AppContext.getSessionId());
			jso.put("eventId", eventId);
			jso.put("groupID", groupId);
			jso.put("occurTime", System.currentTimeMillis());
			
			// With null data the eventData key is left out entirely rather than written as an
			// empty object.
			if(eventData != null){
				JSONObject p_json=new JSONObject();
				
				Iterator<Map.Entry<String, String>> iterator = eventData.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry =  iterator.next();
					p_json.put(entry.getKey(), entry.getValue());
				}
				
				jso.put("eventData", p_json);
			}
			
		} catch(JSONException jsonexception)
		{
			Log.e("EventEntry", "to jason fail why?", jsonexception);
			return null;
		}
		// The trailing newline lets several serialized events be joined into newline-separated
		// JSON.
		return jso.toString() + "\n";
	}

}
