/*
 * Shows the video site in a WebView with two ad banners and lets the user save a video from the
 * page being viewed. The button starts bgget, which calls fetchMp4Links on a background thread to
 * fill two shared adapters, arrayAdapter with links and nameAdapter with labels at matching
 * positions. Its onPostExecute then calls alert, which lists the labels and hands the chosen link
 * to DownloadManager. At startup getflag reads one line over HTTP to set blocked, which
 * onPageStarted checks before stopping google pages. Back steps through WebView history and then
 * calls rate.
 */
package youtube.tubevideos.tubedownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Dailymotion extends ActionBarActivity {
	
	DownloadManager dm;
	/**
	 * Shared by fetchMp4Links and getdata; fetchMp4Links disconnects it in its finally block.
	 */
	URLConnection conn = null;
	InputStreamReader in = null;
	BufferedReader buff = null;
	/**
	 * Row i of nameAdapter labels link i of arrayAdapter, and alert relies on that pairing to map
	 * a tapped row to its link.
	 */
	ArrayAdapter<String> arrayAdapter = null;
	ArrayAdapter<String> nameAdapter = null;
	WebView web1 = null;
	boolean loadingFinished = true;
	boolean redirect = false;
	boolean doubleBackToExitPressedOnce=false;
	String flagurl = "test";
	
	private StartAppAd startAppAd = new StartAppAd(this);
	int flagu = 1;
	int flag = 0;
	
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailymotion);
        
        // The SDK is initialised before either Banner3D is created.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        RelativeLayout mainLayout = findViewById(R.id.D_layout);
		Banner3D startAppBanner = new Banner3D(this);
		
		
		// Define banner position (center/bottom)
		RelativeLayout.LayoutParams bannerParameters = 
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Add the banner to your main layout
		mainLayout.addView(startAppBanner, bannerParameters);
		
		// Second banner, placed the same way (bottom centre) inside the DD_layout container.
		RelativeLayout mainLayout1 = findViewById(R.id.DD_layout);
		Banner3D startAppBanner1 = new Banner3D(this);
		
		
		// Define banner position (center/bottom)
		RelativeLayout.LayoutParams bannerParameters1 = 
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Add the banner to your main layout
		mainLayout1.addView(startAppBanner1, bannerParameters1);
        
		// Runs alongside the first page load; its onPostExecute loads the home page again when
		// blocked is false.
		getflag g1= new getflag();
		g1.execute();
		 web1 = findViewById(R.id.webView);
		        web1.setWebViewClient(new WebViewClient(){
		        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	Log.i("url1",url);
	            	// blocked starts false, so nothing is stopped until getflag has set it to
	            	// true.
	            	if(blocked){
	            		if(url.contains("www.google.com"))
	            			web1.stopLoading();
	            	}
	
	            }
	            
	            public void onPageFinished(WebView view, String url) {
	            		Log.i("url2",url);
	            		// The page title shown here is the same one the download button later
	            		// trims for the file name.
	            		Dailymotion.this.setTitle(web1.getTitle());
	            		super.onPageFinished(view, url); 
	            }
	        });
		        web1.setWebChromeClient(new WebChromeClient()
		        {
		        	
		        }); 
		        // This call replaces the client set just above.
		        web1.setWebChromeClient(new WebChromeClient()); 
		        web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		        web1. getSettings().setJavaScriptEnabled(true);
		        web1.getSettings().setPluginState( WebSettings.PluginState.ON_DEMAND);
		        web1.loadUrl("http://www.dailymotion.com");
		        web1.setInitialScale(2);
		        web1.getSettings().setLoadWithOverviewMode(true);
		        web1.getSettings().setUseWideViewPort(true);
		        web1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		        web1.setScrollbarFadingEnabled(false);
		        
		        Button btn = findViewById(R.id.button);
		        btn.setOnClickListener(new View.OnClickListener(){

					
					public void onClick(View v) {
						String title;
						title = web1.getTitle();
						try{
							// Drops the last 10 characters, so a 25-character title keeps its
							// first 15. A null title or one shorter than 10 characters throws, and
							// the empty catch leaves the title unchanged.
							int l=title.length()-10;
							title=title.substring(0, l);
							Log.i("title",title);
						}catch(Exception e){
							
						}
						bgget bg = new bgget(web1.getUrl(),title,Dailymotion.this);
						bg.execute();
					}
		        	
		        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Reads the page at url1 line by line and, for each line containing ".mp4", keeps the quoted
     * value around the first ".mp4" as a link labelled "Download Mp4 - 360p". It always returns
     * ""; results reach alert only through the two adapters.
     */
    public String fetchMp4Links(String url1,String title1){
    	String str="-";
    	
    	try{
    		 URL page = new URL(url1);
    		 
      	   conn = (HttpURLConnection) page.openConnection();
      	  
      	   conn.connect();
      	  
      	   InputStreamReader in = new InputStreamReader((InputStream) conn.getContent());
      	   BufferedReader buff = new BufferedReader(in);
      	   str="-";
      	   // New adapters on each call discard the previous page's results. They are filled here
      	   // on bgget's background thread and read later by alert on the UI thread.
      	   arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
      	 nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
   		runOnUiThread( new Runnable() {
			
			public void run() {
			}
		});
      	while(str!=null){
      		str=buff.readLine();
      		
      		if(str!=null){
      			Log.i("funnyordie",str);
      			if(str.contains(".mp4")){
      				try{
      					// take the quoted value that contains ".mp4"
      					int end=str.indexOf(".mp4");
      					int end1=str.indexOf("\"", end);
      					int start1=str.lastIndexOf("\"", end);
      					// Overwriting str with the extracted link still leaves it non-null, so the
      					// loop goes on to the next line.
      					str=str.substring(start1+1,end1).replace("amp;", "");
      					Log.i("funnyordie2",str);
      					arrayAdapter.add(str);
      					nameAdapter.add("Download Mp4 - 360p");
      				}
      				catch(Exception e){
      					e.printStackTrace();
      				}
      			}
      		}
          	   }
      	runOnUiThread( new Runnable() {
			
			public void run() {
			}
		});
      	  
    	}catch(Exception e){
    		e.printStackTrace();
    		// After a failure alert shows a single "Could not fetch the page" row with no matching
    		// link, so tapping it returns early.
    		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
    		nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
    		nameAdapter.add("Could not fetch the page");
    	}finally{
    		if(conn!=null)
    			((HttpURLConnection) conn).disconnect();
    	}
    	return "";
    	
    }
    /**
     * Handles only lines containing a div whose class begins with "j". The first loop takes the
     * text from 9 characters before each "--" up to the next quote and adds an "h" when it does
     * not start with "http". For example, a "--" at index 100 yields the text from 91 to that
     * quote.
     */
    public String getdata(String url1,String title1) {
    	String str="-";
    	
    	try{
    		 URL page = new URL(url1);
    		 
      	   conn = (HttpURLConnection) page.openConnection();
      	  
      	   conn.connect();
      	  
      	   InputStreamReader in = new InputStreamReader((InputStream) conn.getContent());
      	   BufferedReader buff = new BufferedReader(in);
      	   str="-";
      	 arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
   	  nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
   	 
      	while(str!=null){
      		str=buff.readLine();
      		if(str!=null){
      			if(str.contains("<div class=\"j")){
  	    		Log.d("html",str);
  	    		int start=1,startn=1;
  	    		// collect links until no further "--" is found, then collect the names
  	    		try{
		    	    // This loop ends only by an exception: when no further "--" exists, dash is -1
		    	    // and substring gets a negative start. The names loop then runs in the catch.
		    	    while(true){
		    	    	int dash=str.indexOf("--",start);
		    	    	int end=str.indexOf("\"", dash);
		    	    	String str2 = str.substring(dash-9, end);
		    	    	if(!str2.startsWith("http"))
		    	    		str2="h"+str2;
		    	    	Log.d("htmlL",str2);
		    			arrayAdapter.add(str2);
		    			start=dash+6;
		    	    }
		    	    }
		    	    	
  	    		catch(Exception e){
	    	    	e.printStackTrace();
	    	    	try{
			    	    while(true){
			    	    	int dash=str.indexOf("--",startn);
			    	    	int end=str.indexOf("\"", dash);
			    	    	startn=dash+6;
			    	    	int nextdash=str.indexOf("--", startn);
			    	    	// A name runs from the quote after one "--" to 9 characters before the
			    	    	// next "--". It is cut to begin at "Download" and HTML-decoded.
			    	    	String name =str.substring(end, nextdash -9);
			    	    	name=name.substring(name.indexOf("Download"));
		    				Log.d("htmlN",name);
		    				nameAdapter.add(Html.fromHtml(name).toString());
			    	    }
			    	    }
			    	    	
		    	    	catch(Exception e1){
		    	    		e1.printStackTrace();
		    	    	}
	    	    }
      			}
      			}
      		
  	    	
      	   }
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return "";
    	  
    }
    public void alert(final String title1){
    	AlertDialog.Builder builderSingle = new AlertDialog.Builder(Dailymotion.this);
        builderSingle.setIcon(R.mipmap.ic_launcher);
        builderSingle.setTitle(title1);
        try{
        	// An empty list gets a "No Videos Found" row, which has no link at its index.
        	if(nameAdapter.getCount()==0){
        		nameAdapter.add("No Videos Found");
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
        	
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(nameAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String link;
                // Rows without a matching link, such as the placeholder or error rows, are
                // ignored.
                if(which>=arrayAdapter.getCount())
                	return;
                link = arrayAdapter.getItem(which);
              
                Log.i("selected link", arrayAdapter.getItem(which));
                
        		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        		
        		Uri uri = Uri.parse(link);
        		DownloadManager.Request req = new DownloadManager.Request(uri);
        		req.setDescription("Saving in Downloads Folder").setTitle(title1);
        		// Slashes become underscores, so "a/b" saves as Downloads/a_b.mp4.
        		req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,fileNameOf(title1)+".mp4");
        		req.setVisibleInDownloadsUi(true);
        		req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        		myref = dm.enqueue(req);
        		Log.i("dir", Environment.getExternalStorageDirectory() + "/Download/");
        		// The ad is shown, then loaded again for the next download.
        		startAppAd.showAd();
        		startAppAd.loadAd();
        		Toast.makeText(Dailymotion.this, "Download Started, Check the Status bar!!", Toast.LENGTH_LONG).show();
        		Toast.makeText(Dailymotion.this, "Download Started, Check the Status bar!!", Toast.LENGTH_LONG).show();
                
            }
        });
        builderSingle.show();
    }
    private static String fileNameOf(String title) {
    	// String.valueOf turns a null title into the text "null".
    	return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }
    long myref;
    BroadcastReceiver downreceiver;
    String flagurl1;
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
           // Reloads the current page.
           web1.loadUrl(web1.getUrl());

return true;
        }
        if (id == R.id.action_settings1){
     	   openFolder();
     	   return true;
     	  
        } 
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
      Log.i("resume", "");
      super.onResume();
    }
    boolean blocked=false;
    /**
     * Holds the page URL and trimmed title for the fetch; its Activity parameters are not read.
     */
    class bgget extends AsyncTask<Activity,Void,Activity>
    {
    	URL imdb_url;
    	ProgressDialog pdialog;
    	String url1,title1;
    	public bgget(String url,String title,Activity activity){
    		url1=url;
    		title1=title;
    		pdialog = new ProgressDialog(activity);
    	}
    	@Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pdialog.setMessage("Fetching Video...");
            pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdialog.setCanceledOnTouchOutside(false);
            // Back dismisses the spinner but does not cancel the task, so alert still opens when
            // the fetch ends.
            pdialog.setCancelable(true);
            pdialog.show();
        }
        
        @Override
        protected Activity doInBackground(Activity... params) {
        	
        	// Runs here because Android rejects network access on the main thread.
        	fetchMp4Links(url1,title1);
          
             return null;
        }
        
        @Override 
        protected void onPostExecute(Activity context1)
        {
        	super.onPostExecute(context1);
        	// Runs on the UI thread after fetchMp4Links has filled both adapters.
        	alert(title1);
        	pdialog.dismiss();
        	Log.d("Check", "post exe");
        }
     }
    @Override
    protected void onPause() {
    	super.onPause();
    	// unregisterReceiver throws if downreceiver is not registered; the empty catch keeps
    	// onPause from failing.
    	try{
    	unregisterReceiver(downreceiver);
    	}catch(Exception e){
    	}
    	
    }
    @Override
    public void onBackPressed() {
    	if(web1.canGoBack()){
    		web1.goBack();
    		
    	}else{
    		
    		// Reached only when the WebView has no history left.
    		rate();
    	}
    	
    }
    private SharedPreferences mPreferences;
    
    public void openFolder(){
    	Log.i("folder", "folder");
    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    	Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/Download/");
    	intent.setDataAndType(uri, "video/*");
    	startActivity(Intent.createChooser(intent, "Open folder"));
    }
   
   public void rate(){
	   mPreferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);
	   // If "rated" is stored as true, back does nothing at the first page. Otherwise the activity
	   // finishes and an exit ad is shown.
	   if(!mPreferences.getBoolean("rated", false)){
			 //Showing Exit Ads
			finish();
			startAppAd.showAd();
			startAppAd.loadAd();
		    
   }
   }
   
   // reads a "yes"/"no" line that decides whether google pages get stopped
   class getflag extends AsyncTask<Object,Void,String>
   {
   	Context context;
   	@Override
       protected void onPreExecute()
       {
           super.onPreExecute();
       }

       
       @Override
       protected String doInBackground(Object... params) {
       	try {
   			URL url1 = new URL("http://www.dailymotion.com ");        
   			URLConnection conn = url1.openConnection();
   			// Stores the reader in the activity's buff field.
   			buff = new BufferedReader(new InputStreamReader(conn.getInputStream()));
   			String s=buff.readLine();
   			buff.close();
   			// A null line makes equals throw, and any text other than "yes" or "no" leaves blocked
   			// unchanged.
   			if(s.equals("yes"))
   				blocked=false;
   			else if(s.equals("no"))
   			blocked=true;
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
       	
        
        return null;

       }
       @Override 
       protected void onPostExecute(String result)
       {

       	super.onPostExecute(result);
       	try{
       		// Reloads the home page unless google pages are being stopped.
       		if(!blocked)
       	web1.loadUrl("http://www.dailymotion.com");
       	}
       	catch(Exception e){
       		
       	}
       }
    }
   
}
