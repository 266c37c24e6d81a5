/*
 * Shows the articles of one category, named by the host activity's intent extras, under a header
 * row that holds a title and an ad slot. onCreate builds the list, header and adapter.
 * onCreateView posts a delayed background task that fetches the category feed, then reads the
 * category's articles and ad unit from the application database. onPostExecute hands the list to
 * the adapter and, when online, adds and requests an ad in the header. Tapping a row reports it to
 * the host through OnTutSelectedListener and makes it the selected article, which getView
 * highlights by comparing each row's URL with mSelected.
 */
package com.calnotra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.ArticleParserRSS;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.utils.Preferences;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.DeviceInformation;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TutListFragment extends Fragment {

	LinearLayout layout;
	ListView list;
	String categoryUrl;
	Bundle extras;
	ListAdapter adapter;

	private AdManagerAdView adView;


	private boolean isTablet;
	/**
	 * The same list object is given to the adapter in onPostExecute. The click handler indexes
	 * into it with the list position minus one.
	 */
	private List<DArticle> listArticles;
	private Preferences mPrefs;

	private String category_adUnit;

	String[] tagCategories;
	String catTitle;
	String categoryTitle;
	private ImageFetcher mImageFetcher;
	/**
	 * URL of the highlighted article. It starts from the article_url extra and changes on each
	 * tap. Its last '-' separated part becomes the ad's article id.
	 */
	private String mSelected = "";
	

	/**
	 * The host activity must implement this; onAttach casts to it.
	 */
	public interface OnTutSelectedListener {
		public void onTutSelected(String tutURL, String categoryUrl);
	}

	OnTutSelectedListener tutSelectedListener;
	int pos;
	/**
	 * Both flags are set by the background task when the feed fetch fails.
	 */
	boolean loaded=true;
	boolean failed = false;
	View mHeader;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fetch starts 500 ms after the view is requested. The returned view is the layout
		// built in onCreate, not one inflated into container.
		final Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new GetArticlesAsync().execute();
			}
		}, 500);

		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity() instanceof ImageFetcherHolder) {
			mImageFetcher = ((ImageFetcherHolder) getActivity()).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS,
					false);
		}

		// The extras supply category_title here, article_url for the initial selection, and
		// category_url in the background task.
		extras = getActivity().getIntent().getExtras();

		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		list = new ListView(getActivity());
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.for_list, null);
		// The header is added before setAdapter and takes list position 0, which is why the click
		// handler subtracts one.
		list.addHeaderView(mHeader);
		adapter = new ListAdapter(getActivity());

		list.setAdapter(adapter);
		list.setDivider(null);
		list.setDividerHeight(25);
		list.setBackgroundResource(R.drawable.article_list_back);
		list.setVerticalScrollBarEnabled(false);
		list.setSelector(R.drawable.transparent_selector);
		list.setSelected(false);
		ArabicTextView arabicTextView = (ArabicTextView) mHeader
				.findViewById(R.id.moreOn);

		arabicTextView.setArabicText(getResources().getString(R.string.moreon) + " "
				+ extras.getString("category_title") + ":");
		layout.addView(list);
		isTablet = new DeviceInformation(getActivity()).isTablet();
		mSelected = extras.getString("article_url");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement the listener fails here, with the activity named in
			// the message.
			tutSelectedListener = (OnTutSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTutSelectedListener");
		}
	}

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getFragmentManager().beginTransaction().addToBackStack(null);
    }
	
	
	/**
	 * Caches the views of one row, kept as the row view's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolderList {
		
		private RelativeLayout rootRow;
		private LinearLayout date;
		private ArabicTextViewBold title;
		private ArabicTextView subTitle;
		private RecyclingImageView image;
		private ViewGroup imageWrapper;

	}

	class ListAdapter extends BaseAdapter {

		List<DArticle> articleList;
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {

			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			// Returns 0 until setdata has run, so the list shows only its header before the task
			// finishes.
			if (articleList != null) {
				return articleList.size();
			} else
				return 0;
		}

        
		private void setdata(List<DArticle> listDetail) {
			this.articleList = listDetail;
		}

		@Override
		public Object getItem(int position) {

			if (articleList != null) {
				return articleList.get(position);
			} else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Only updates the fragment's mSelected, which getView compares with each row's URL.
		 */
		public void changeSelectedArticleUrl(String articleUrl, int position) {
            mSelected = articleUrl;
        }

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolderList holder;

			// The thumbnail side is the screen width divided by 9.747 on tablets, else the parent
			// width divided by 3.42. A 1080 pixel phone parent gives 315; a 1920 pixel tablet
			// gives 196.
			double proportion;
			if (isTablet) {
				proportion = getResources().getDisplayMetrics().widthPixels / 9.747;
			} else {
				proportion =  parent.getWidth() / 3.42;
			}

            int size = (int)proportion;
		    // Layout params and padding are set only when a row is inflated, so a recycled row
		    // keeps the size worked out when it was made.
		    if (view == null) {
				view = mInflater.inflate(R.layout.art, null);
				holder = new ViewHolderList();
				holder.title = (ArabicTextViewBold) view.findViewById(com.miretix.R.id.title);
				holder.subTitle = (ArabicTextView) view.findViewById(R.id.subTitle);
				holder.rootRow = (RelativeLayout) view.findViewById(R.id.rootRow);
				holder.date = (LinearLayout) view.findViewById(R.id.date);

                holder.imageWrapper = (ViewGroup) view.findViewById(R.id.vg_image_wrapper);
                holder.image = (RecyclingImageView) view
						.findViewById(R.id.detail_progress_imageview);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				if (isTablet)
					params.setMargins(0, 10, 35, 10);
				else
					params.setMargins(0, 10, 10, 0);
                holder.imageWrapper.setLayoutParams(params);


				view.setPadding(20, 10, 20, 10);

				view.setTag(holder);
			} else {
				holder = (ViewHolderList) view.getTag();
			}
			
        // The date row is rebuilt on every bind. Parts are added from index 5 down to 1, with a "
        // " spacer before part 2 and after part 1; part 0 is built but not added. If part 5 is
        // "0:00 ", the extra decrement skips parts 5 and 4 both, giving 3, spacer, 2, 1, spacer.
        // getDateArray must return at least six entries.
        if (articleList.get(position).getDate() != null) {
			holder.date.removeAllViews();
               ArrayList<String> dateParts=articleList.get(position).getDateArray(getActivity());
            ArabicTextView[] dateViews=new ArabicTextView[7];
            for (int i=5;i>=0;i--) {
				{
					if (i == 0 || i == 2) {
						dateViews[6] = new ArabicTextView(getActivity());
						dateViews[6].setArabicText(" ");

						// The extra left padding applies only when the os.name property is qnx.
						if (System.getProperty("os.name").equals("qnx")) {
							dateViews[6].setPadding(5, 0, 0, 0);
						}
						dateViews[6].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
						dateViews[6].setTextColor(Color.parseColor("#707070"));
						dateViews[6].setGravity(Gravity.RIGHT);
						holder.date.addView(dateViews[6]);

					}
					if (i == 5 && dateParts.get(i).equals("0:00 ")) {
						i--;
					} else {
						dateViews[i] = new ArabicTextView(getActivity());
						dateViews[i].setArabicText(dateParts.get(i));

						dateViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
						dateViews[i].setTextColor(Color.parseColor("#707070"));
						dateViews[i].setGravity(Gravity.RIGHT);
						if (i != 0)
							holder.date.addView(dateViews[i]);

					}
				}

			}
		}
            holder.title.setArabicText(articleList.get(position).getTitle());
            // Long titles hide the subtitle; otherwise it is made visible again, as a reused row
            // may have hidden it, and the subtitle check below can still hide it.
            if(articleList.get(position).getTitle().length()>44){
                holder.subTitle.setVisibility(View.GONE);
            } else {
                holder.subTitle.setVisibility(View.VISIBLE);
            }

		// The subtitle text is set only when it exists and is under 56 characters; otherwise the
		// row hides it.
		if(articleList.get(position).getSubTitle()!=null&&articleList.get(position).getSubTitle().length()<56)
		{
			holder.subTitle.setArabicText(articleList.get(position).getSubTitle());
		}
		else{
			holder.subTitle.setVisibility(View.GONE);

		}
			// Clears the recycled row's old picture before the new one loads.
			holder.image.setBackgroundDrawable(null);
			holder.image.setImageDrawable(null);


			if (articleList.get(position).getImage() != null) {
				if (holder.image != null) {
					// Reads from listArticles rather than articleList; both refer to the same
					// list object after setdata.
					String url = listArticles.get(position).getImage();

                     // Swaps rectangular_ for square_, then replaces square_320 by a size that
                     // fits. A 150 pixel thumbnail gives square_160; over 240 keeps square_320.
                     // replaceAll takes a regex, and this pattern has no special characters.
                     url = url.replace("rectangular_", "square_");
                    if (size <= 80) {
                        if (url.contains("square_" + 320))
                            url = url.replaceAll("square_" + 320, "square_" + 80);
                    }
                    else if (size <= 160) {
                        if (url.contains("square_" + 320))
                            url = url.replaceAll("square_" + 320, "square_" + 160);
                    }
                    else if (size <= 240) {
                        if (url.contains("square_" + 320))
                            url = url.replaceAll("square_" + 320, "square_" + 240);
                    }

					if (mImageFetcher != null) {

							mImageFetcher.loadImage(url, holder.image);

					}
				}

			} else if (holder.image != null) {
				// Rows without an image get a placeholder background instead.
				holder.image.setBackgroundResource(R.drawable.im_loading_back_small);
			}
			// The row whose URL matches mSelected gets the active background; all other rows get
			// the selector background.
			if (!mSelected.equals("")) {
			if (articleList.get(position).getUrl().equals(mSelected)) {
				holder.rootRow
						.setBackgroundResource(R.drawable.article_more_on_active_state);
			} else {
				holder.rootRow
						.setBackgroundResource(R.drawable.article_more_on_selector_state);
			}
		}
			else{
				holder.rootRow
						.setBackgroundResource(R.drawable.article_more_on_selector_state);
			}

			// Set on every getView call; each call replaces the previous listener.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position,
										long id) {

					// position 0 is the header view, not an article
					if (position < 1) {
						return;
					}

					tutSelectedListener.onTutSelected(listArticles.get(position-1).getUrl(), listArticles.get(position-1).getCategoryUrl());

					adapter.changeSelectedArticleUrl(listArticles.get(position-1).getUrl(), position);
					
					// Visible rows get their backgrounds directly: the tapped row becomes active,
					// the header is skipped and other rows are reset. Setting the adapter again
					// makes every row rebind through getView with the new mSelected.
					for (int i = 0 ; i < list.getChildCount() ; i++){

						if (list.getChildAt(i) !=null ){
							if (list.getChildAt(i).equals(view)){
								
								view.setBackgroundResource(R.drawable.article_more_on_active_state);
								list.setAdapter(adapter);
							} else if (list.getChildAt(i).equals(mHeader)){
							
							} else {
								list.getChildAt(i).setBackgroundResource(R.drawable.article_more_on_selector_state);
								list.setAdapter(adapter);
							}

						}
					}

					
				}

              

			});

			return view;
		}



	}

	
	class GetArticlesAsync extends AsyncTask<Void, Integer, Void> {
		
		
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. Feed errors only set failed, and the database read below
			// runs either way, so stored articles are still shown.
			categoryUrl = extras.getString("category_url");
			mPrefs = new Preferences(getActivity());

			try {
				ArticleParserRSS.getArticleFromUrl(new URL(categoryUrl),
						categoryUrl, new ArticleParserRSS.GetArticleListener() {

							@Override
							public void showProgress(Integer... progress) {
								publishProgress(progress);
							}

							@Override
							public void onConnectionError() {

								loaded = false;
							failed = true;
							}

							@Override
							public void splashSectionParsed(int splashDelay,
															String splashUrl) {
								// Splash settings found in the feed are saved to preferences.
								mPrefs.setSplashUrl(splashUrl);
								mPrefs.setSplashDelay(splashDelay);
							}

							@Override
							public void splashSectionEmpty() {
							}
						});
			} catch (MalformedURLException e) {
				Log.d("Test", "MalformedURLException: " + e.getMessage());
				failed = true;
			} catch (Exception e) {

				e.printStackTrace();
				failed = true;

			}

			listArticles = CalnotraApplication.getInstance()
					.getDatabaseHandler()
					.getArticlesByCategory(categoryUrl);
			category_adUnit = CalnotraApplication.getInstance()
					.getDatabaseHandler()
					.getCategoryAdUnit(categoryUrl);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			adapter.setdata(listArticles);

			// The first two articles are removed from the list the adapter holds, before the list
			// view is told of its content.
			if (listArticles.size() > 3) {
				// For example, 5 articles leave the last 3; a list of 3 or fewer is kept whole.
				listArticles.remove(0);
				listArticles.remove(0);

			}
			adapter.notifyDataSetChanged();
            catTitle = extras.getString("category_title");

            // The ad is added 100 ms later, only if the activity is still present, not finishing,
            // and this fragment is not detached.
            if (CalnotraApplication.getInstance().isOnline()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                            RelativeLayout adContainer = (RelativeLayout) mHeader.findViewById(R.id.forAdd);
                             adView = new AdManagerAdView(getActivity());
                            // Both sizes given here are 300 by 250.
                            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE, new AdSize(300, 250));
                            adView.setAdUnitId(category_adUnit);
                            adContainer.addView(adView);
                            // The article id is the text after the last '-' in mSelected;
                            // "a-b-123" gives "123", and a URL without '-' is used whole.
                            String[] splittedValues = mSelected.split("-");
                            String articleId = splittedValues[splittedValues.length - 1];
                            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().addCustomTargeting("aid", articleId).addCustomTargeting("topic", catTitle).addCustomTargeting("stopic", "").addCustomTargeting("platform", "app").addCustomTargeting("pt", "article").addCustomTargeting("pos", "MPU").build();
                            // Without an ad unit the view is added but never requested.
                            if (category_adUnit != null)
                                adView.loadAd(adRequest);
                            HomeActivity.bluekaiIntegration("article", catTitle, "");

                            Log.d("adRequest:MPU:", "topic:" + catTitle + ", stopic:, platform: app, pt: category, pos: Leaderboard" + " ,Id: " + category_adUnit);
                        }

                    }
                }, 100);
            }

		}

	}



	@Override
	public void onDestroy() {
		// adView exists only if the delayed ad code ran, so it is destroyed only then.
		if (adView != null)
        adView.destroy();
        super.onDestroy();
	}
}
