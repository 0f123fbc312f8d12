/*
 * Adapts FAQ data to an ExpandableListView. Headings are appended as group elements in load order.
 * Each group has at most one child, its answer HTML, kept in a map keyed by group position. Group
 * rows show the title and date from each heading's data, and the child row renders the HTML with
 * clickable links. Group and child IDs are their positions.
 */
package com.ixvelio.hapiche;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FaqAdapter extends BaseExpandableListAdapter {
	 
    
    /**
     * Indexed by group position. The list only grows, so a position keeps naming the same heading.
     */
    private ArrayList<groupElement> groupItems;
    /**
     * Answer HTML per group position. A missing key means the answer has not been loaded yet,
     * which the activity checks through getChild.
     */
    private HashMap<Integer, String> childItems;

    private LayoutInflater inflater;
    
    private Context context;
    
    public FaqAdapter( Context context , LayoutInflater inflater) {
        this.context = context;
        
    	this.inflater = inflater;
        groupItems = new ArrayList<groupElement>();
        childItems = new HashMap<Integer, String>();
    }
    
    /**
     * One holder type serves both row layouts: group rows fill title and datetext, and child rows
     * fill only html.
     */
    static class ViewHolder { 
        public TextView title;
        public TextView datetext;
        public TextView html;
    }
    

    /**
     * Ignores childPosition because each group has a single child. It returns null until
     * setChildItem has run for the group.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return this.childItems.get( groupPosition );
    }
 

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
 
    /**
     * Reports 0 until the answer arrives, so an expanded group shows no child row until the
     * activity stores the HTML and calls notifyDataSetChanged.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
    	int cnt;
    	if(this.childItems.containsKey(groupPosition)){
    		cnt = 1;
    	}else{
        		cnt = 0;
    	}
    	return cnt;
    }

    public Object getChildItem(int groupPosition) {
    	if(this.childItems.containsKey(groupPosition)){
            return this.childItems.get(groupPosition);
        }
        return null;
    }
    
    public void setChildItem(int groupPosition, String dataHtml) {
            this.childItems.put(groupPosition, dataHtml);
    }
    
    /**
     * Called only for groups whose child count is 1, so data is the stored HTML. The row is
     * inflated once and later recycled through its tagged holder.
     */
    public View getChildView(int t_groupPosition, int t_childPosition, boolean t_isLastChild, View view, ViewGroup t_paren) {

		ViewHolder holder;
    	final String data			= (String)this.getChildItem(t_groupPosition);
    	
    	if (view == null) {
    		holder = new ViewHolder();
    		view = this.inflater.inflate(R.layout.view_item_faq_child, null, false);
            holder.html = (TextView) view.findViewById(R.id.html_text);
            view.setTag(holder);
    	}else{
            holder = (ViewHolder) view.getTag();
    	}
    	
        Spanned html_text = Html.fromHtml(data);
        holder.html.setText(html_text);
    	// LinkMovementMethod lets links in the rendered HTML respond to taps.
    	MovementMethod movementMethod = LinkMovementMethod.getInstance();
    	holder.html.setMovementMethod(movementMethod);
        
        return view;
	}

	/**
	 * Fetches an image over HTTP on the calling thread and decodes it. Any failure is printed and
	 * returns null, and the connection is disconnected in finally.
	 */
	static public Drawable doGetDrawable (String url) {  
	    HttpURLConnection con = null;
	    try{  
	        con =(HttpURLConnection)new URL(url).openConnection();  
	        con.setDoInput(true);  
	        con.connect();  
	        InputStream is = con.getInputStream();  
	          
	        Drawable d = Drawable.createFromStream(is, "");  
	        is.close();
	        return d;  
	    } catch (Exception e) {  
	        e.printStackTrace();
	    } finally {
	        if (con != null) {
	            con.disconnect();
	        }
	    }  
	      
	    return null;  
	}  
    
    public Object getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }
 
    public int getGroupCount() {
        return groupItems.size();
    }
 
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    public Object getGroupItem(int groupPosition) {
        return groupItems.get(groupPosition);
    }

 
    public View getGroupView(int t_groupPosition, boolean isExpanded, View view, ViewGroup paren) {

    	final groupElement group	= (groupElement)this.getGroupItem(t_groupPosition);
    	final LinkedHashMap<String, Object> data= group.getData();

		ViewHolder holder;
    	if (view == null) {
    		holder = new ViewHolder();
    		view = this.inflater.inflate(R.layout.view_item_faq_parent, null, false);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.datetext = (TextView) view.findViewById(R.id.date_text);
            view.setTag(holder);
    	}else{
            holder = (ViewHolder) view.getTag();
    	}
        // Relies on ParseFaqData having put title and date on every heading in mode 1; a heading
        // missing either key would throw here.
        holder.title.setText( data.get("title").toString() );
        holder.datetext.setText( data.get("date").toString() );
        

        
        return view;
    }
 
    /**
     * The IDs are positions, which stay stable because groups are only appended and never removed
     * or reordered.
     */
    public boolean hasStableIds() {
        return true;
    }
 
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
    

    public void addGroupData(LinkedHashMap<String , Object> hashMap) {
        groupElement data = new groupElement(hashMap);
        groupItems.add( data );
    }
    /**
     * groupPosition is the zero-based slot supplied by the caller, and a second answer for the
     * same slot replaces the first.
     */
    public void addChildData(int groupPosition, LinkedHashMap<String , Object> map) {
        this.setChildItem(groupPosition, (String)map.get("html"));
    }
    
    
}
