/*
 * Turns a FAQ JSON response into a list of string maps: first a header map holding only hits, then
 * one map per item. Mode 1 copies id, title and date, and any other mode copies id and html. If
 * any step throws, getContent returns null instead of a partial list.
 */
package com.ixvelio.hapiche;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseFaqData{

	private ArrayList<LinkedHashMap<String,Object>> list = new ArrayList<LinkedHashMap<String,Object>>();
	private LinkedHashMap<String,Object> data;
	
		public ParseFaqData(String strjsonData, Integer mode){
 
			try {
				JSONObject json = null;
				json = new JSONObject(strjsonData);
				
				JSONArray jsonarry = json.getJSONArray("Items");
				int	count	= json.getInt("count");
				int	hits	= json.getInt("hits");
				int	start	= json.getInt("start");
				data = new LinkedHashMap<String,Object>();
				// hits becomes 0 when the page is empty or reaches the last record. For example,
				// count 20, start 11 and hits 10 give 20<=20, so the activity stops paging.
				if(hits==0||(count>0&&count<=(start+hits-1))){
					data.put("hits", 0);
				}else{
					data.put("hits", hits);
				}
				list.add(data);
				
				// Reads exactly hits items, so an Items array shorter than hits throws and the
				// whole result is dropped.
				for (int i=0; i<hits; i++) {
					JSONObject jsonnest = jsonarry.getJSONObject(i);
					data = new LinkedHashMap<String,Object>();

					Map<String,String> javaData = new HashMap<String,String>();
					javaData.put("id","id");
					if(mode==1){
						javaData.put("title","title");
						javaData.put("date","date");
					}else{
						javaData.put("html","html");
					}

					String value;
					String key;
					
			    	// Each key maps to itself. Every value is read with getString, so a missing
			    	// key throws.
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
