/*
 * Shows a paged FAQ as an expandable list: question headings load a page at a time from a URL
 * resource, and each answer loads the first time its heading is expanded. Both kinds of request go
 * through the LoaderManager under one loader ID each. onCreateLoader builds the request URL from
 * the adapter's group count or from the stored groupPosition. onLoadFinished feeds results into
 * FaqAdapter, dismisses the shared wait dialog and clears isLoading, which onScroll checks
 * together with isEnd before asking for another page. onCreate shows the wait dialog before the
 * first load because every completed load dismisses it.
 */
package com.ixvelio.hapiche;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class FaqActivity extends AppCompatActivity
        implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<ArrayList<LinkedHashMap< String , Object>>>
{

	/**
	 * The loader IDs select the request kind in onCreateLoader and onLoadFinished. The MODE values
	 * are sent as the mode query parameter and passed to the parser, where 1 means headings and
	 * any other value means answers.
	 */
	private final int	LOADER_ID_GROUP = 101;
	private final int	LOADER_ID_CHILD = 102;
	private final int	MODE_GROUP = 1;
	private final int	MODE_CHILD = 2;
	

	/**
	 * Created once by showWaitDialog and reused after that; onLoadFinished dismisses it without a
	 * null check.
	 */
	private ProgressDialog		pdialog;

	private LoaderManager						manager		= null;
	private FaqAdapter							viewAdapter;
	
	/**
	 * Shared by heading and answer loads, so while either request runs, scrolling to the bottom
	 * starts no new page. isEnd turns true once a page's header reports zero hits, and it stops
	 * paging for the rest of the activity's life.
	 */
	private Boolean						isLoading	= false;
	private Boolean						isEnd		= false;
	/**
	 * Group position of the answer being loaded, set by loadChildData just before initLoader so
	 * that onCreateLoader can read it.
	 */
	private int							groupPosition=-1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

		
		manager = getLoaderManager();

		initVisibl();
		initAdapter();
		initListener();

		showWaitDialog();
		
		loadGroupData();

	}
	
	
	@Override
    protected void onStart() {
		super.onStart();

		
    }
	
	@Override
    protected void onStop() {
		super.onStop();

	}
	 
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
			
	}
	

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	     

	    }
	 
	    
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Runs on every scroll callback. A new page is requested only when the last item is
			// visible, paging has not ended and no load is in flight. isLoading is set here at
			// once so the next callback in the same fling does not start a second load.
			if (totalItemCount > 0) {
    			if(firstVisibleItem + visibleItemCount >= totalItemCount){
                        if (isEnd){
                        }else{
                            if (isLoading == false ){
                                isLoading = true;
                                settingSearchPage(view,LOADER_ID_GROUP);
                            }
                        }
    			}else{
    			}
			}
	    }
	 
	 

	 

	@Override
	public Loader<ArrayList<LinkedHashMap<String , Object>>> onCreateLoader(int id, Bundle args) {
		FaqHttpAsyncLoader loader = null;
		switch(id){
		case LOADER_ID_GROUP:
    		
			// The page number is one past the number of headings already shown. For example, with
			// 10 headings loaded, "&mode=1&id=11" is appended to the base URL.
			Integer page = viewAdapter.getGroupCount()+1;

			String url = args.getString("url");
			String _url = url+"&mode="+this.MODE_GROUP+"&id="+page;
    		loader = new FaqHttpAsyncLoader(	this, _url,
		                                                                                    this.MODE_GROUP);
			loader.forceLoad();
		    break;
		case LOADER_ID_CHILD:
			String childUrl = args.getString("url");
			// Server IDs are one-based, so group position 0 requests id=1. addChildList subtracts
			// one again when it stores the answer.
			String _childUrl = childUrl+"&mode="+this.MODE_CHILD+"&id="+(groupPosition+1);
			loader = new FaqHttpAsyncLoader(	this,
	                                        _childUrl,
	                                        this.MODE_CHILD);
			loader.forceLoad();
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<LinkedHashMap<String , Object>>> loader, ArrayList<LinkedHashMap<String , Object>> data) {

		// The parser returns a one-entry header map holding only hits, followed by item maps with
		// at least two keys, so a map of size 1 marks the header.
		switch(loader.getId()){
		case LOADER_ID_GROUP:
			if(data!=null && data.size()>0) {
				for (LinkedHashMap<String, Object> hashMap : data) {
					if (hashMap.size() == 1) {
						if ((Integer)hashMap.get("hits") == 0){
                        	isEnd = true;
                        }
					}else{
						addGroupList(hashMap);

					}
				}

				pdialog.dismiss();
				((ListView)(findViewById(R.id.faq_list))).setVisibility(View.VISIBLE);
		   	  
			}else{
				// A null or empty list means the request or the JSON parse failed. The error toast
				// appears only when no headings have been loaded yet, so a failed later page shows
				// nothing.
				pdialog.dismiss();
				if(viewAdapter.getGroupCount()==0){
					Toast toast = Toast.makeText(this, this.getResources().getString(R.string.err_faq), Toast.LENGTH_LONG);
					toast.show();
				}
			}

			viewAdapter.notifyDataSetChanged();
            break;
		case LOADER_ID_CHILD:
			if(data!=null && data.size()>0) {
				for (LinkedHashMap<String, Object> hashMap : data) {
					if (hashMap.size() == 1) {
					}else{
						addChildList(hashMap);
					}
				}

				pdialog.dismiss();
			}else{
				pdialog.dismiss();
				Toast toast = Toast.makeText(this, this.getResources().getString(R.string.err_faq), Toast.LENGTH_LONG);
				toast.show();
			}
			viewAdapter.notifyDataSetChanged();
			break;
		}
		// Reset after both kinds of result, failures included. A failed page leaves isEnd false,
		// so the next scroll to the bottom retries.
		isLoading = false;
		
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<LinkedHashMap<String , Object>>> loader) {
		
	}

	
	private void initVisibl(){

	}
	
	private void initAdapter(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewAdapter = new FaqAdapter(this , inflater);
    	((ExpandableListView) findViewById(R.id.faq_list) ).setAdapter( viewAdapter );

		((ExpandableListView) findViewById(R.id.faq_list)).setOnGroupExpandListener(new OnGroupExpandListener(){
			// The adapter's getChild ignores the child position and returns null until an answer
			// is stored for this group.
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Load the answer only the first time a group is expanded
				if(viewAdapter.getChild(groupPosition, 2)==null){
					loadChildData(groupPosition);
				}
			}});

		
	}
	private void initListener(){

		
		((ListView)findViewById(R.id.faq_list)).setOnItemClickListener(this);

		((ListView)findViewById(R.id.faq_list)).setOnScrollListener(this);
		
		int[] ids = {R.id.btn_close};
		for(int id:ids){
			findViewById(id).setOnClickListener(new ButtonClickListener());
		}
	}
	class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
            case R.id.btn_close:
                finish();
            }
		}
	}


	
	/**
	 * Shows the wait dialog, hides the soft keyboard from the list's window, then requests the
	 * next page of headings.
	 */
	private void settingSearchPage(View v, int loaderId){
		
		showWaitDialog();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		loadGroupData();
	}
	
	private void loadGroupData(){
		isLoading = true;

		Bundle args = new Bundle();

		args.putString("url", this.getResources().getString(R.string.faq_url));

		// initLoader reuses an existing loader with the same ID and ignores new arguments. The old
		// loader is destroyed first so that onCreateLoader runs again and builds the URL for the
		// next page.
		Loader<ArrayList<LinkedHashMap<String , Object>>> loader = manager.getLoader(LOADER_ID_GROUP);
        if (loader != null) {
            manager.destroyLoader(LOADER_ID_GROUP);
        }

		manager.initLoader(LOADER_ID_GROUP, args, this);
	}
	
	private void loadChildData(int groupPosition){
		isLoading = true;

		Bundle args = new Bundle();
		// Must be stored before initLoader, which calls onCreateLoader right away because the
		// previous loader was just destroyed.
		this.groupPosition = groupPosition;
		args.putString("url", this.getResources().getString(R.string.faq_url));

		Loader<ArrayList<LinkedHashMap<String , Object>>> loader = manager.getLoader(LOADER_ID_CHILD);
        if (loader != null) {
            manager.destroyLoader(LOADER_ID_CHILD);
        }

		manager.initLoader(LOADER_ID_CHILD, args, this);
	}

    
	/**
	 * The dialog is non-touch-modal and undimmed, so the list behind it stays visible and
	 * touchable while a request runs. Because it is cancelable, back can close it, but the loader
	 * keeps running.
	 */
	private void showWaitDialog(){
		if(pdialog==null){
			pdialog = new ProgressDialog(this);
	        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	        pdialog.setCancelable(true);
	        String _message = this.getResources().getString(R.string.msg_searching);
	        pdialog.setMessage(_message);
	        Window	window	= pdialog.getWindow();
			window.setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL, LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
			}
        pdialog.show();
	}

	
	@Override
	public void onItemClick(AdapterView<?> v, View arg1, int i, long l) {
		switch(v.getId()){
		default:
			break;
		}
	}



	
	
	
	
	private void addGroupList(LinkedHashMap<String, Object> map) {
        viewAdapter.addGroupData( map );
	}
	private void addChildList(LinkedHashMap<String, Object> map) {
        // The answer's id arrives as a string. For example, id "3" stores the HTML under group
        // position 2, and a non-numeric id throws NumberFormatException.
        int id = Integer.parseInt((String)map.get("id"));
        viewAdapter.addChildData( id-1, map );
	}

}
