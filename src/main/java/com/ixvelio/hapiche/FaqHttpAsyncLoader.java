/*
 * Fetches one FAQ response in the background with a GET to the full URL built by the activity. It
 * reads the body as UTF-8 and hands it to ParseFaqData with the loader's mode. The activity calls
 * forceLoad right after construction, and the parsed list, or null, reaches onLoadFinished.
 */
package com.ixvelio.hapiche;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FaqHttpAsyncLoader extends AsyncTaskLoader<ArrayList<LinkedHashMap<String,Object>>>{
	private String				url				= null;
	private Integer				mode;
	
	public FaqHttpAsyncLoader(Context context, String url, Integer mode){
		super(context);
		this.url = url;
		this.mode = mode;
	}

	@Override
	public ArrayList<LinkedHashMap<String,Object>> loadInBackground() {
		
		
	      StringBuffer result = new StringBuffer();
	      ArrayList<LinkedHashMap<String,Object>>	content	= null;
	      HttpURLConnection http = null;
		try {
			URL url = new URL(this.url);
			http = (HttpURLConnection) url.openConnection();
			// Connect and read each have a twenty-second limit. A timeout throws into the catch
			// below, and the loader then delivers null.
			http.setConnectTimeout(20000);
			http.setReadTimeout(20000);
			http.setRequestMethod("GET");
			http.connect();

			InputStream in = http.getInputStream();
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			// Each line is rejoined with a newline, and the parser reads the whole text as one
			// JSON object.
			while ((line = br.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}
			br.close();

			content = parse(result.toString());
		 
		} catch (Exception e) {
			// A network or stream failure only prints its message. content stays null, which is
			// the same result a JSON parse failure gives.
			System.out.println(e.getMessage());
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}

		return content;
	}

	protected ArrayList<LinkedHashMap<String,Object>> parse(String body) {
		return new ParseFaqData(body,this.mode).getContent();
	}

}
