/*
 * Fills a list with two kinds of rows taken from one mixed list: each TopTwo item becomes a row
 * with two article previews side by side, and any other object becomes a row holding a fluid ad
 * view. getView picks the layout through getItemViewType, sizes both preview images from the
 * screen width, loads them through the image fetcher taken in the constructor, and wires clicks
 * that open an article or category screen and log an analytics event. The static preLoadAd flag
 * and the count field together allow at most one ad request per adapter, and destroyAdView tears
 * down the second ad view built. goToCat relies on the bundle and analytics fields that getView
 * sets while building article rows.
 */
package com.calnotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.list.TopTwo;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.ArticleActivityHome;
import com.ixderen.ixderen.ArticlesActivity;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TopTwoAdapter extends BaseAdapter {

	/**
	 * View type indices: ListView needs every value from getItemViewType to lie in 0 to TYPE_COUNT
	 * - 1, so the two types 0 and 1 pair with a count of 2.
	 */
	private static final int ARTICLE_LIST = 0;
    private static final int ADS_TYPE = 1;
	private static final int TYPE_COUNT = 2;
	private Context mContext;
	/**
	 * Set when an ad row is freshly inflated and cleared once its ad view is built, so a recycled
	 * ad row keeps the ad view it already holds. Being static, it is shared by every instance of
	 * this adapter.
	 */
	private static boolean preLoadAd;
	/**
	 * Mixed list of TopTwo items and ad placeholders, kept by reference, so getCount and getItem
	 * see later changes to it.
	 */
	private List<Object> articles;
	/**
	 * Stays null when the context is not an ImageFetcherHolder; getView then skips image loading
	 * and leaves the image views cleared.
	 */
	private ImageFetcher mImageFetcher;
	
	private View rowView;
	/**
	 * Number of ad views built so far by this adapter. Only the value 1 leads to an ad request,
	 * and the value 2 destroys the view just built.
	 */
	private int count;
    private AdManagerAdView fluidAdViewHome;
    private RelativeLayout fluidLayout;

    /**
     * Shared by all click listeners and goToCat. It is reassigned for each article row, so a click
     * fills whichever bundle was created last.
     */
    private Bundle bundle;
    private FirebaseAnalytics mFirebaseAnalytics;
    TopTwo art;

	
	public TopTwoAdapter(Context aContext, List<Object> eList) {
		mContext = aContext;
		articles = eList;
		if (aContext instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) aContext)
					.getImageFetcher(
							ImageFetcherHolder.Type.PREVIEWS, false);
		}
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		if (null != articles) {
			return articles.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	
	public int getViewTypeCount() {
        return TYPE_COUNT;
    }
	
	@Override
    public int getItemViewType(int position) {
		// Anything that is not a TopTwo, placeholders included, is treated as an ad slot.
		return !(articles.get(position) instanceof TopTwo) ? ADS_TYPE : ARTICLE_LIST;
    }
	
	
	/**
	 * Builds an ad row or an article row for the position. The context must be an Activity, as it
	 * is cast to one for the screen width and for the ad view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		rowView = convertView;

        int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        double ratio = 2.2;
        // Each preview takes the screen width divided by 2.2, with its height at that width
        // divided by 1.4; on a 1080 px wide screen that gives 490 by 350 px.
        int divWidth = (int) (width / ratio);
        double ratioHeight = 1.40;
        int divHeight = (int) (divWidth / ratioHeight);
        // Converts 2 dp and 4 dp to pixels with rounding; at density 3 that is 6 px and 12 px,
        // used as padding around the placeholder background.
        int padding = (int) (2 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        int paddingBottom = (int) (4 * mContext.getResources().getDisplayMetrics().density + 0.5f);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int type = getItemViewType(position);

        // Only a missing convertView gets a new layout here. For ad rows, a new inflation also
        // arms preLoadAd, so the ad view below is built once for that row.
        if (rowView == null) {
            switch (type) {
                case ARTICLE_LIST:
                        rowView = inflater.inflate(R.layout.newview, parent, false);
                    break;
                case ADS_TYPE:
                	rowView = inflater.inflate(R.layout.fluid_home, parent, false);
              		preLoadAd = true;
                    break;
            }
        }
		
        

            // Ad rows work with the container found in the row; article rows take the else branch.
            if(type == ADS_TYPE){
            	fluidLayout = (RelativeLayout)rowView.findViewById(R.id.rlFluid_home);
            	
            	// A recycled ad row skips this block and keeps its existing ad view and container.
            	if (preLoadAd) {
                    count++;
                    if (fluidLayout != null) {
                    	preLoadAd = false;

                        // The ad unit path is the string resource with a fixed suffix.
                        String fluidString = mContext.getResources().getString(R.string.eaybanner) + "/Homepage";
                		fluidAdViewHome = new AdManagerAdView((Activity) mContext);
                		// The listener keeps its own ad view and container, as the fields move on
                		// to later ad rows and destroyAdView nulls them.
                		final AdManagerAdView adView = fluidAdViewHome;
                		final RelativeLayout adLayout = fluidLayout;

                        // Any exception while setting up the ad is printed, and the row is still
                        // returned.
                        try {

                        	fluidAdViewHome.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    adView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    adView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    adLayout.setVisibility(View.GONE);

                                    adView.setVisibility(View.GONE);
                                }
                            });
                        	
                            fluidAdViewHome.setAdUnitId(fluidString);
                            fluidAdViewHome.setAdSizes(AdSize.FLUID);

                            // Clears the container first so that it holds just the new ad view.
                            fluidLayout.removeAllViews();
                            fluidLayout.addView(fluidAdViewHome);

            				// Fixed targeting pairs for the home page; the log line below repeats
            				// them.
            				AdManagerAdRequest request = new AdManagerAdRequest.Builder()
            						.addCustomTargeting("topic", "الصفحة الرئيسية")
            						.addCustomTargeting("stopic", "")
            						.addCustomTargeting("platform", "app")
									.addCustomTargeting("pt", "homepage")
									.addCustomTargeting("pos", "n_ma_homepage")
            						.build();
            				
            				
            				// The second ad view built is destroyed at once, removed from its
            				// container, and both fields are nulled, so neither the null check nor
            				// count <= 1 lets a request through.
            				if (count == 2) {
            					destroyAdView();
                            }

            				// count starts at 0 and rises by one per ad view built, so a request
            				// goes out only for the first. The third and later views stay in their
            				// containers without an ad.
            				if (count <= 1) {
            					if (request != null) {
            						if (fluidAdViewHome != null) {
            							fluidAdViewHome.loadAd(request);
            							// The tracking call sends its request from a thread of
            							// its own, so this row is returned at once.
            							bluekaiIntegration("homepage", null, null);
            							Log.d("adRequest:FluidHome:", "topic:الصفحة الرئيسية , stopic:, platform: app, pt: homepage, pos: n_ma_homepage, Id: " + fluidString);
            							Log.d("request.id:", fluidString);
            						}
            					}
            				}


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {

            // This local shadows the field of the same name. The click listeners capture this
            // final local, so each row opens its own articles.
            final TopTwo art = (TopTwo) articles.get(position);
            // Article rows get a newly inflated row on every call, so nothing set on a recycled
            // view carries over.
            rowView = inflater.inflate(R.layout.newview, parent, false);
            ViewGroup vg_image_wrapper = (ViewGroup) rowView.findViewById(R.id.vg_image_wrapper);
            ViewGroup vg_image_wrapper_right = (ViewGroup) rowView.findViewById(R.id.vg_image_wrapper_right);
            
            ArabicTextView tvRightCatTitle = (ArabicTextView) rowView.findViewById(R.id.tvRightCatTitle);
            ArabicTextView viewAllCat = (ArabicTextView) rowView.findViewById(R.id.viewAllCat);
            RecyclingImageView imageLeft = (RecyclingImageView) rowView
                    .findViewById(R.id.imageLeft);
            ArabicTextViewBold titleLeft = (ArabicTextViewBold) rowView
                    .findViewById(R.id.titleLeft);

            RecyclingImageView imageRight = (RecyclingImageView) rowView
                    .findViewById(R.id.imageRight);

            ArabicTextViewBold titleRight = (ArabicTextViewBold) rowView
                    .findViewById(R.id.titleRight);
            
            TextView textView1 = (TextView) rowView
                    .findViewById(R.id.textView1);

            
            // Both previews get the computed size plus 4 px of height.
            imageRight.setLayoutParams(new FrameLayout.LayoutParams(
            		divWidth, divHeight + 4));
            
            imageLeft.setLayoutParams(new FrameLayout.LayoutParams(
            		divWidth, divHeight + 4));
            
            
            RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams)textView1.getLayoutParams();
            // Sets the separator line to 4 raw pixels.
            borderParams.height = 4;
            textView1.setLayoutParams(borderParams);
            
            tvRightCatTitle.setArabicText(art.getCategory_title());
            // Only one particular feed URL swaps in the columnist caption; other categories keep
            // the layout's text.
            if(art.getCategory_url() != null){
                if(art.getCategory_url().equals("https://media.news-portal.example/rss/mobile/opinion.rss")){
                	viewAllCat.setArabicText(mContext.getResources().getString(R.string.viewallcolumnist));
                    
                }
                
            }
            // A short title is preferred when present. The left side shows the second article and
            // the right side the first.
            if (art.getShortTitleTwo() != null) {
                titleLeft.setArabicText(art.getShortTitleTwo());
            } else {
                titleLeft.setArabicText(art.getTitleTwo());
            }
            if (art.getShortTitle() != null) {
                titleRight.setArabicText(art.getShortTitle());
            } else {
                titleRight.setArabicText(art.getTitle());
            }
            
            
            // Clears any earlier image and background before the new one is set.
            imageRight.setImageDrawable(null);
            imageRight.setBackgroundColor(Color.TRANSPARENT);
            if (art.getImage() != null) {
                String imgUrl = art.getImage();
                // Picks the smallest image variant at least as wide as the view. For example, a
                // 480 px screen gives divWidth 218, so rectangular_320 becomes rectangular_240;
                // above 240 the URL keeps its 320 variant. replaceAll treats its first argument as
                // a regex, which here has no special characters.
                if (divWidth <= 80) {
                    if (imgUrl.contains("rectangular_320")) {
                        imgUrl = imgUrl.replaceAll("rectangular_320", "rectangular_80");
                    }
                } else if (divWidth <= 160) {
                    if (imgUrl.contains("rectangular_320")) {
                        imgUrl = imgUrl.replaceAll("rectangular_320", "rectangular_160");
                    }
                } else if (divWidth <= 240) {
                    if (imgUrl.contains("rectangular_320")) {
                        imgUrl = imgUrl.replaceAll("rectangular_320", "rectangular_240");
                    }
                }

                if (mImageFetcher != null) {
                    mImageFetcher.loadImage(imgUrl, imageRight);
                }
            } else {
                // With no image URL, the view shows the loading placeholder with the padding
                // computed above.
                imageRight.setBackgroundResource(R.drawable.im_loading_back_small);
                imageRight.setPadding(padding, padding, padding, paddingBottom);
            }


            imageLeft.setImageDrawable(null);
            imageLeft.setBackgroundColor(Color.TRANSPARENT);
            if (art.getImageTwo() != null) {
                String imgUrl = art.getImageTwo();
                // Same width-based variant choice as for the right image.
                if (divWidth <= 80) {
                    if (imgUrl.contains("rectangular_320")) {
                        imgUrl = imgUrl.replaceAll("rectangular_320", "rectangular_80");
                    }
                } else if (divWidth <= 160) {
                    if (imgUrl.contains("rectangular_320")) {
                        imgUrl = imgUrl.replaceAll("rectangular_320", "rectangular_160");
                    }
                } else if (divWidth <= 240) {
                    if (imgUrl.contains("rectangular_320")) {
                        imgUrl = imgUrl.replaceAll("rectangular_320", "rectangular_240");
                    }
                }
                if (mImageFetcher != null) {
                    mImageFetcher.loadImage(imgUrl, imageLeft);
                }
            } else {
                imageLeft.setBackgroundResource(R.drawable.im_loading_back_small);
                imageLeft.setPadding(padding, padding, padding, paddingBottom);
            }
            
            // A missing article URL hides that half with INVISIBLE rather than GONE, so its space
            // stays reserved.
            if(art.getArticle_url() == null){
            	vg_image_wrapper_right.setVisibility(View.INVISIBLE);
            	titleRight.setVisibility(View.INVISIBLE);
            }
            if(art.getArticle_url_two() == null){
            	vg_image_wrapper.setVisibility(View.INVISIBLE);
            	titleLeft.setVisibility(View.INVISIBLE);
            }


            // Both the category title and the view-all label lead to the category list through
            // goToCat.
            tvRightCatTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToCat(art);
                }
            });

            viewAllCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToCat(art);
                }
            });


            // These fields are set here and read later by the listeners and goToCat, so those
            // clicks need at least one article row to have been built.
            bundle = new Bundle();
            mFirebaseAnalytics = FirebaseAnalytics
                    .getInstance(mContext);


            imageLeft.setOnClickListener(new View.OnClickListener() {

           	  @Override
           	  public void onClick(View v) {
           		  
           		// Opens the second article with its category extras, then logs the open under
           		// UI_Home_Article with the same URL.
           		if(art.getArticle_url_two() != null){
           			Intent intent = new Intent(mContext, ArticleActivityHome.class);
           			intent.putExtra("category_url", art.getCategory_url());
                    intent.putExtra("article_url", art.getArticle_url_two());
                    intent.putExtra("category_title", art.getCategory_title());
                    mContext.startActivity(intent);

                    bundle.putString("name", "Home Page");
                    bundle.putString("Topic", art.getCategory_title());
                    bundle.putString("url", art.getArticle_url_two());
                    mFirebaseAnalytics.logEvent("UI_Home_Article", bundle);
           		}

           	  }
           	});
            
            titleLeft.setOnClickListener(new View.OnClickListener() {

           	  @Override
           	  public void onClick(View v) {
           		  
           		if(art.getArticle_url_two() != null){
           			Intent intent = new Intent(mContext, ArticleActivityHome.class);
           			intent.putExtra("category_url", art.getCategory_url());
                    intent.putExtra("article_url", art.getArticle_url_two());
                    intent.putExtra("category_title", art.getCategory_title());
                    mContext.startActivity(intent);

                    bundle.putString("name", "Home Page");
                    bundle.putString("Topic", art.getCategory_title());
                    bundle.putString("url", art.getArticle_url_two());
                    mFirebaseAnalytics.logEvent("UI_Home_Article", bundle);
           		}

           	  }
           	});
            
            // The right side opens the first article, with the same extras and event as the left
            // side.
            imageRight.setOnClickListener(new View.OnClickListener() {

           	  @Override
           	  public void onClick(View v) {
           		  
           		if(art.getArticle_url() != null){
           			Intent intent = new Intent(mContext, ArticleActivityHome.class);
           			intent.putExtra("category_url", art.getCategory_url());
               		intent.putExtra("article_url", art.getArticle_url());
               		intent.putExtra("category_title", art.getCategory_title());
                    mContext.startActivity(intent);

                    bundle.putString("name", "Home Page");
                    bundle.putString("Topic", art.getCategory_title());
                    bundle.putString("url", art.getArticle_url());
                    mFirebaseAnalytics.logEvent("UI_Home_Article", bundle);
           		}

           	  }
           	});
            
            titleRight.setOnClickListener(new View.OnClickListener() {

           	  @Override
           	  public void onClick(View v) {
           		  
           		if(art.getArticle_url() != null){
           			Intent intent = new Intent(mContext, ArticleActivityHome.class);
           			intent.putExtra("category_url", art.getCategory_url());
               		intent.putExtra("article_url", art.getArticle_url());
               		intent.putExtra("category_title", art.getCategory_title());
                    mContext.startActivity(intent);

                    bundle.putString("name", "Home Page");
                    bundle.putString("Topic", art.getCategory_title());
                    bundle.putString("url", art.getArticle_url());
                    mFirebaseAnalytics.logEvent("UI_Home_Article", bundle);
           		}

           	  }
           	});
        }
		return rowView;
	}
	/**
	 * Opens the category list for the item, then logs UI_Home_Category. The extra key here is
	 * categoryUrl, unlike the category_url key used for article screens.
	 */
	public void goToCat(TopTwo art2) {
        Intent intent = new Intent(mContext, ArticlesActivity.class);
        intent.putExtra("categoryUrl", art2.getCategory_url());
        intent.putExtra("category_title", art2.getCategory_title());
        mContext.startActivity(intent);

        bundle.putString("name", "Home Page");
        bundle.putString("Topic", art2.getCategory_title());
        bundle.putString("url", art2.getCategory_url());
        mFirebaseAnalytics.logEvent("UI_Home_Category", bundle);
    }

  // Fires a BlueKai tracking request from a thread of its own, as getView runs on the main thread
  // where a network request throws; the response body is not read.
  public static void bluekaiIntegration(String page_type, String page_category, String page_category1){
      new Thread(() -> {
      try{
          // A random value in [1, 50), appended as r, so each query string differs.
          double num = (50 - 1) * Math.random() + 1;
          String queryString = "https://tags.bluekai.com/site/BLUEKAI_SITE_ID";
          queryString +="?phint=publisher=NewsPublisher";
          queryString +="&phint=platform=app";
          // Values are joined as they are, so a null argument, as passed from getView, appears as
          // the text null in the query.
          queryString +="&phint=page_type="+page_type+"";
          queryString +="&phint=page_category="+page_category+"";
          queryString +="&phint=page_category1="+page_category1+"";
          queryString +="&adid="+HomeActivity.adId+"";
          queryString +="&r="+num+"";
          queryString +="&ret=json";
          URL server = new URL(queryString);
          HttpURLConnection serverConnection = (HttpURLConnection)server.openConnection();
          try {

              // Getting the input stream sends the request and waits for the response. The finally
              // block disconnects even if this throws.
              new BufferedInputStream(serverConnection.getInputStream());

          } finally {
              serverConnection.disconnect();
          }


      }catch(Exception e){
          // Any failure, from the URL or the network, is printed on this thread and never reaches
          // the caller.
          e.printStackTrace();
      }
      }).start();
  }
  
  /**
   * Tears down the current ad view in order: detach its children, drop the listener so no callback
   * reaches it, destroy it, then remove it from the container and null both fields. fluidLayout
   * must be non-null whenever fluidAdViewHome is set.
   */
  private void destroyAdView() {

      if (fluidAdViewHome != null) {
    	  fluidAdViewHome.removeAllViews();
    	  fluidAdViewHome.setAdListener(null);
    	  fluidAdViewHome.destroy();
    	  fluidAdViewHome.setEnabled(false);
      	  fluidLayout.removeView(fluidAdViewHome);
    	  fluidAdViewHome = null;
          fluidLayout = null;
      }

  }

}
