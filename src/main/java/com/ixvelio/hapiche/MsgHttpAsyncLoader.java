package com.ixvelio.hapiche;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Runs one GET, as FaqHttpAsyncLoader does, and turns the JSON body into the list format produced
 * by ParseMsgData.
 */
public class MsgHttpAsyncLoader extends FaqHttpAsyncLoader {

	/**
	 * Only the parsing differs from FaqHttpAsyncLoader; the request, the threading and the result
	 * delivery are the superclass's.
	 */
	public MsgHttpAsyncLoader(Context context, String url){
		super(context, url, null);
	}

	@Override
	protected ArrayList<LinkedHashMap<String,Object>> parse(String body) {
		return new ParseMsgData(body).getContent();
	}

}
