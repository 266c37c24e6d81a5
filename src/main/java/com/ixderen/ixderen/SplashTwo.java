/*
 * Shows a splash image picked by screen size and closes the activity three seconds after onCreate.
 * onCreate fixes the orientation, posts GetSplashTwo to start almost at once and posts finish()
 * for 3000 ms later. The task POSTs to the splash service and parses a JSON array of name/url
 * pairs into splash. Back on the main thread it normalises the display size, starts welcomeThread
 * and loads the image whose name equals "WIDTHxHEIGHT" through the shared ImageFetcher. The
 * lifecycle callbacks pass onResume, onPause and onDestroy on to Type.
 */
package com.ixderen.ixderen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.list.Category;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.RecyclingImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashTwo extends FragmentActivity implements ImageFetcherHolder {

	RecyclingImageView iv;
    private ImageFetcher mImageFetcher;
    Thread welcomeThread;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The fetcher is created before the layout and is the single instance that getImageFetcher
        // hands out.
        mImageFetcher = Type.PREVIEWS.getImageFetcher(this);

        if (new DeviceInformation(this).isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		setContentView(R.layout.splashtwo);
		
		iv = (RecyclingImageView)findViewById(R.id.imageSplash);
		
		final GetSplashTwo getSplash = new GetSplashTwo(SplashTwo.this, iv);
		// A 1 ms post defers the download until after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getSplash.execute();
				
			}
		}, 1);

		// Closes the splash after 3000 ms whether or not the image has arrived.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 3000);

		// Counts to 3000 ms in 100 ms sleeps and then calls finish in finally. The catch also
		// calls finish, so an interrupted sleep still ends the activity. The thread is only
		// started from onPostExecute.
		welcomeThread = new Thread() {

			int wait = 0;

			@Override
			public void run() {

				try {

					super.run();

					while (wait < 3000) {

						sleep(100);
						wait += 100;
					}
				}

				catch (Exception e) {

					Log.e("Splash_ERROR", e.toString());

					finish();
				} finally {
					finish();
				}
			} // end run
		}; // end Thread
      
		
		
	}

	 @Override
	    protected void onResume() {
	        super.onResume();
	        Type.onResume(this);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        Type.onPause(this);
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        Type.onDestroy(this);
	    }

	
	@Override
    public ImageFetcher getImageFetcher(Type type, boolean create) {
                return mImageFetcher;
        }
	
	public class GetSplashTwo extends AsyncTask<Void, Void, List<Category>> {

		
		private String feedCat = "http://cdn.splash.example/ws/getsplash.php";

		private StringBuilder builder = new StringBuilder();
		String[][] splash;
		Context mContext;
		private RecyclingImageView iv;
		

		public GetSplashTwo(Context context, RecyclingImageView iv) {
			this.mContext = context;
			this.iv = iv;
			
		}

		@Override
		protected List<Category> doInBackground( Void... params) {

			HttpClient client = null;

			try {

				client = new DefaultHttpClient();
				HttpPost postURL = new HttpPost(feedCat);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The form carries a single "url" parameter with the feed address for the service.
				nameValuePairs.add(new BasicNameValuePair("url", "https://media.news.example/rss/mobile/index.xml"));

				postURL.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = client.execute(postURL);

				BufferedReader br = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));

				String responsemsg = "";
				String line = "";

				// Lines are joined with no separators, so the JSON parser sees the body as one
				// string.
				while ((line = br.readLine()) != null) {
					builder.append(line);
				}
				 if (builder != null && "Sucess".equals(builder.toString())) {
		                Log.d("LOG", "succes");
		            }
				while ((responsemsg = br.readLine()) != null) {
		                builder.append(responsemsg);

		            }
			} catch (ClientProtocolException protException) {
				protException.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the connection and with it the response stream, read or not.
				if (client != null)
					client.getConnectionManager().shutdown();
			}
			 try {
				// If the request failed, builder is empty, new JSONArray("") throws JSONException
				// and finish is called, so splash stays null.
				JSONArray array = new JSONArray(builder.toString());
				// Each row holds [name, url]. A missing key throws JSONException into the same
				// catch.
				splash = new String[array.length()][2];
				
				for (int i = 0; i<array.length(); i++){
					
					JSONObject objects = array.getJSONObject(i);
					splash[i][0] = objects.getString("name");
					splash[i][1] = objects.getString("url");
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				finish();
			}
			 
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(final List<Category> result) {
			super.onPostExecute(result);
			int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
			int height = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
			
			
			
			// Sizes are folded into known splash sizes: a height of 854, or any height strictly
			// between 720 and 800 such as 768, becomes 800. A 540x960 screen is treated as
			// 480x800.
			if(height==854){
				height=800;
			}
			if (720 < height && height < 800) {
				height = 800;
			}

			if (height == 960 && width == 540) {
				height = 800;
				width = 480;
			}
			
			welcomeThread.start();
			
			
			if (splash != null) {
			for (int i = 0; i < splash.length; i++) {
			
				// With a 480x800 display, the entry named "480x800" is chosen.
				if (splash[i][0].equals(width + "x" + height)) {
					
					
					URL aURL;
					try {
						// Building a URL checks the string's form. On MalformedURLException that
						// entry is skipped.
						aURL = new URL(splash[i][1]);
						
						mImageFetcher.loadImage(aURL.toString(), iv);
						final RelativeLayout rlSplash = (RelativeLayout) findViewById(R.id.relativeSplash);
						// 200 ms after the image load starts, the splash background is cleared to
						// transparent.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								rlSplash.setBackgroundColor(Color.parseColor("#00000000"));
								
							}
						}, 200);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
			}

		

			
			

		}

	}
	
	
}
