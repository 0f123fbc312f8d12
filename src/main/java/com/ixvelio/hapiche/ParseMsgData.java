/*
 * Parses a message JSON response the same way ParseFaqData does. It first adds a header map with
 * only hits, set to 0 on an empty or final page. It then adds one map per item, with id, date, url
 * and min read as strings. Any exception, such as a missing key or fewer Items than hits, makes
 * getContent return null.
 */
package com.ixvelio.hapiche;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMsgData{

	private ArrayList<LinkedHashMap<String,Object>> list = new ArrayList<LinkedHashMap<String,Object>>();
	private LinkedHashMap<String,Object> data;
	
		public ParseMsgData(String strjsonData){
 
			try {
				JSONObject json = null;
				json = new JSONObject(strjsonData);
				
				JSONArray jsonarry = json.getJSONArray("Items");
				int	count	= json.getInt("count");
				int	hits	= json.getInt("hits");
				int	start	= json.getInt("start");
				
				data = new LinkedHashMap<String,Object>();
				// For example, count 30, start 1 and hits 10 give 30<=10, which is false, so the
				// header keeps 10. With start 21 it would be 30<=30, and 0 is stored.
				if(hits==0||(count>0&&count<=(start+hits-1))){
					data.put("hits", 0);

				}else{
					data.put("hits", hits);
				}
				list.add(data);
				
				// Reads exactly hits entries from Items, relying on the reported count rather than
				// on the array's length.
				for (int i=0; i<hits; i++) {
					JSONObject jsonnest = jsonarry.getJSONObject(i);
					data = new LinkedHashMap<String,Object>();

					Map<String,String> javaData = new HashMap<String,String>();
					javaData.put("id","id");
					javaData.put("date","date");
					javaData.put("url","url");
					javaData.put("min","min");

					String value;
					String key;
			    	// Entries go into the LinkedHashMap in the HashMap's iteration order, not in
			    	// the order they were put in above.
			    	for(Map.Entry<String, String> entry : javaData.entrySet()) {
						key = entry.getKey();
						value = jsonnest.getString(key);
						data.put(entry.getValue(), value);
			    	}
					list.add(data);
				}
				
				
			} catch (Exception e) {
				list	= null;

			}
		}
			
	
	public ArrayList<LinkedHashMap<String,Object>> getContent() {
	    return list;
	}
	













}
