/*
 * Feeds a list view with a mixed list in which each DArticle becomes an article row and any other
 * entry becomes a row hosting a fluid Ad Manager banner. getView picks the layout from
 * getItemViewType, then either fills title, subtitle, date pieces and a sized thumbnail for an
 * article, or builds a new ad view whose topic targeting comes from the article bound just before
 * it. State is shared across calls: art holds the latest bound article, and the static adLoaded
 * flag with count decide when an ad row builds a new ad and when the previous one is destroyed, so
 * the order rows are bound in changes the result.
 */
package com.calnotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotra.fragment.TutListFragment;
import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.ArabicTextView;
import com.calnotra.view.ArabicTextViewBold;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.ixderen.ixderen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

public class ArticlesAdapter extends BaseAdapter {

    private List<Object> article;
    private String category_adUnit;

    /**
     * getItemViewType returns only ARTICLE_LIST or ADS_TYPE, so TYPE_COUNT of 2 lets the list hand
     * back a recycled view of the matching layout.
     */
    private static final int ARTICLE_LIST=0,ADS_TYPE=1, TYPE_COUNT=2;
    boolean isTablet;
    String mSelected="";
    private View view=null;
    private Context mContext;
    TutListFragment.OnTutSelectedListener onSelect;
    private ImageFetcher mImageFetcher;
    int fontDate;
    private DArticle art;
    /**
     * Static, so shared by every instance of this adapter; set true only when an ad layout is
     * freshly inflated and cleared once an ad is built or an article layout is inflated, so a
     * recycled ad row keeps its existing ad and sends no new request.
     */
    private static boolean adLoaded;
    private RelativeLayout fluidLayoutCategory;
    private AdManagerAdView categoryFluidAdView;
    private AdManagerAdRequest adRequest;
    String[] tagCategories;
    private String catTitle,categoryTitle;
    /**
     * Incremented on each ad build; the previous ad view is destroyed only while it equals 1, so
     * only the second build tears down the first (0 to 1 on the first ad, destroy then 1 to 2 on
     * the next).
     */
    int count=0;
    /**
     * The image fetcher is taken only when the context implements ImageFetcherHolder; otherwise it
     * stays null and getView loads no thumbnails.
     */
    public ArticlesAdapter(Context mContext, List<Object> article, boolean tablet, String category_adUnit) {
        this.mContext = mContext;
        this.article = article;
        this.category_adUnit = category_adUnit;
        this.isTablet=tablet;
        if (mContext instanceof ImageFetcherHolder) {
            mImageFetcher = ((ImageFetcherHolder) mContext).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
        }

    }
    public ArticlesAdapter(Context mContext, List<Object> article, boolean tablet, String mSelected, TutListFragment.OnTutSelectedListener onSelect, String category_adUnit) {
        // Chains first so the fetcher, tablet flag and ad unit are set before the selection string
        // and listener are stored.
        this(mContext, article, tablet,category_adUnit);
        this.mSelected=mSelected;
        this.onSelect=onSelect;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (this.article != null)
            return this.article.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return article.get(position);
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
        // Anything that is not a DArticle, null included, is treated as an ad row.
        return !(article.get(position) instanceof DArticle) ? ADS_TYPE:ARTICLE_LIST;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        double imageWidth;
        // Thumbnail side in pixels: tablets divide the screen width by 9.747, phones divide the
        // parent width by 3.42; e.g. a 300px parent gives 87.7, cast to 87 below, and a parent not
        // yet laid out gives 0.
        if (isTablet) {
            imageWidth = mContext.getResources().getDisplayMetrics().widthPixels / 9.747;
        } else {
            imageWidth = parent.getWidth()/3.42;
        }
        int imageWidthInt = (int) imageWidth;
        // A new holder is built on each call and filled by findViewById; it is not read back from
        // the view's tag.
        final ViewHolder holder = new ViewHolder();
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int viewType = getItemViewType(position);
        // A layout is inflated only when no recycled view is offered; the adLoaded flag is set
        // here and nowhere for recycled views.
        if (convertView == null) {
            switch (viewType) {
                case ARTICLE_LIST:
                    view =inflater.inflate(R.layout.art,
                            parent, false);
                    adLoaded =false;
                    break;
                case ADS_TYPE:
                    view = inflater.inflate(R.layout.fluid_section,
                            parent, false);
                    adLoaded =true;
                    break;
            }
        } else
            view = convertView;
        if(viewType ==ADS_TYPE) {
            // The previous ad view is torn down here, while the fields still hold it and its
            // container.
            if (adLoaded && count == 1)
                destroyAdView();
            fluidLayoutCategory = view.findViewById(R.id.rlFluid_section);
            if (adLoaded) {
                count=count+1;
                if(fluidLayoutCategory !=null) {
                    adLoaded=false;
                    // art is the last article bound by this adapter, so an ad row takes its
                    // category from the article row drawn before it; if no article row has been
                    // drawn yet, art is null and the ad goes without a category.
                    if (art != null && art.getCategory() != null)
                        tagCategories = art.getCategory().split("/");
                    try {
                        // The context must be an Activity; otherwise the cast throws and the outer
                        // catch prints and logs it, leaving the container untouched.
                        categoryFluidAdView = new AdManagerAdView((Activity)mContext);
                        categoryFluidAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                categoryFluidAdView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }
                        });
                        categoryFluidAdView.setAdUnitId(category_adUnit);
                        categoryFluidAdView.setAdSizes(AdSize.FLUID);
                        // Clearing the container first leaves only the new ad view inside it.
                        fluidLayoutCategory.removeAllViews();
                        fluidLayoutCategory.addView(categoryFluidAdView);
                        catTitle = art != null ? art.getCategoryTitle() : null;
                        if (categoryFluidAdView != null) {
                            try {
                                // Fixed targeting values plus the topic from the preceding
                                // article's category title; a failure while building or loading is
                                // caught and printed without affecting the row.
                                adRequest = new AdManagerAdRequest.Builder().addCustomTargeting("topic", catTitle)
                                        .addCustomTargeting("stopic", "").addCustomTargeting("platform", "app")
                                        .addCustomTargeting("pt", "category").addCustomTargeting("pos", "n_ma_section").build();
                                // With no ad unit the view stays attached but no ad is requested.
                                if (category_adUnit != null)
                                    categoryFluidAdView.loadAd(adRequest);
                                Log.d("adRequest:FluidSection:", "topic:" + catTitle + ", stopic:, platform: app, pt: category, pos: n_ma_section " +",Id: " + category_adUnit);
                                HomeActivity.bluekaiIntegration("category",categoryTitle,null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Ads Exceptionn", e.getMessage());
                    }
                }
            }
        }
        else {
            // Article row: the holder is refilled from the view every time, recycled or not.
            holder.title = (ArabicTextViewBold) view.findViewById(R.id.title);
            holder.date = (LinearLayout) view.findViewById(R.id.date);
            holder.subTitle = (ArabicTextView) view.findViewById(R.id.subTitle);
            holder.imageWrapper = (ViewGroup) view.findViewById(R.id.vg_image_wrapper);
            holder.image = (RecyclingImageView) view.findViewById(R.id.detail_progress_imageview);
            view.setTag(holder);

            // Date text size in sp, larger on tablets.
            if(isTablet)
                fontDate=13;
            else
                fontDate=10;
            // The thumbnail wrapper becomes a square of the computed side, pinned top-right, with
            // tablet and phone margins differing.
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.imageWrapper.getLayoutParams();
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp1.width = imageWidthInt;
            lp1.height = imageWidthInt;
            if(isTablet)
                lp1.setMargins(0, 10, 35, 10);
            else
                lp1.setMargins(0, 10, 10, 0);
            holder.imageWrapper.setLayoutParams(lp1);

            // Stored in the field so the next ad row drawn can target this article's category.
            art = (DArticle) article.get(position);
            holder.title.setArabicText(art.getTitle());
            // A title longer than 44 characters hides the subtitle; otherwise it is shown again,
            // also on a recycled row that hid it, and the next check can still hide it.
            if(art.getTitle().length()>44)
                holder.subTitle.setVisibility(View.GONE);
            else
                holder.subTitle.setVisibility(View.VISIBLE);
            // A subtitle is set only when present and under 56 characters; a null or longer one
            // hides the view.
            if (art.getSubTitle() != null && art.getSubTitle().length() < 56)
                holder.subTitle.setArabicText(art.getSubTitle());
            else
                holder.subTitle.setVisibility(View.GONE);

            if (art.getDate() != null) {
                // Clears pieces added when this recycled row showed another article.
                holder.date.removeAllViews();

                ArrayList<String> tmp;

                // Both date arrays are read at indexes 0 to 5, so each must hold at least six
                // entries.
                if (CalnotraApplication.getInstance().isOnline())
                    tmp = art.getDateArrayRSS(mContext);
                else
                    tmp = art.getDateArray(mContext);

                ArabicTextView[] text = new ArabicTextView[7];
                // Pieces are added from index 5 down to 0, with a spacer before pieces 2 and 0; a
                // full date adds 5, 4, 3, spacer, 2, 1, spacer, 0.
                for (int i = 5; i >= 0; i--) {
                    if (i == 0 || i == 2) {
                        text[6] = new ArabicTextView(mContext);
                        text[6].setArabicText(" ");
                        // Spacer gets extra left padding only when the os.name system property
                        // equals "qnx".
                        if(System.getProperty("os.name").equals("qnx"))
                            text[6].setPadding(5, 0, 0, 0);
						text[6].setTextSize(TypedValue.COMPLEX_UNIT_SP,fontDate);
                        text[6].setTextColor(Color.parseColor("#707070"));
                        text[6].setGravity(Gravity.RIGHT);

                        holder.date.addView(text[6]);
                    }
                    // When piece 5 is "0:00 ", i drops to 4 here and the loop drops it to 3, so
                    // output becomes 3, spacer, 2, 1, spacer, 0.
                    if (!(i == 5 && tmp.get(i).equals("0:00 "))) {
                        text[i] = new ArabicTextView(mContext);
                        text[i].setArabicText(tmp.get(i));
						text[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,fontDate);
                        text[i].setTextColor(Color.parseColor("#707070"));
                        text[i].setGravity(Gravity.RIGHT);

                        holder.date.addView(text[i]);
                    } else {
                        // a "0:00 " time also drops the entry after it
                        i--;
                    }
                }
            }
            // Reset so a recycled row does not keep the previous article's thumbnail while the new
            // one loads.
            holder.image.setBackgroundColor(Color.TRANSPARENT);
            holder.image.setImageDrawable(null);
            if (art.getImage() != null) {
                String url;
                url = art.getImage();
                // Picks a smaller image variant by the thumbnail side: up to 80 uses square_80, up
                // to 160 square_160, up to 240 square_240, and larger leaves the URL as is; e.g.
                // side 87 rewrites rectangular_320 to square_160.
                if(imageWidthInt<=80){
                    if(art.getImage().contains("rectangular_320"))
                        url = art.getImage().replaceAll("rectangular_320", "square_80");
                    else if(art.getImage().contains("square_320"))
                        url = art.getImage().replaceAll("square_320", "square_80");
                }
                else if(imageWidthInt<=160){
                    if(art.getImage().contains("rectangular_320"))
                        url = art.getImage().replaceAll("rectangular_320", "square_160");
                    else if(art.getImage().contains("square_320"))
                        url = art.getImage().replaceAll("square_320", "square_160");
                }
                else if(imageWidthInt<=240){
                    if(art.getImage().contains("rectangular_320"))
                        url = art.getImage().replaceAll("rectangular_320", "square_240");
                    else if(art.getImage().contains("square_320"))
                        url = art.getImage().replaceAll("square_320", "square_240");
                }
                // Without a fetcher the image stays empty and transparent.
                if (mImageFetcher != null)
                    mImageFetcher.loadImage(url, holder.image);
            } else {
                // No image URL shows the loading placeholder background instead.
                holder.image.setBackgroundResource(R.drawable.im_loading_back_small);
            }
    	}
        return view;
    }

    /**
     * Detaches and destroys the current ad view and nulls both fields; fluidLayoutCategory is
     * expected to be non-null whenever the ad view is, and the next ad row looks its container up
     * again.
     */
    private void destroyAdView() {
        if(categoryFluidAdView !=null) {
            adRequest=null;
            categoryFluidAdView.removeAllViews();
            categoryFluidAdView.setAdListener(null);
            categoryFluidAdView.destroy();
            categoryFluidAdView.setEnabled(false);
            fluidLayoutCategory.removeView(categoryFluidAdView);
            categoryFluidAdView=null;
            fluidLayoutCategory=null;

        }
    }

/**
 * Only the selection string is stored; position is not used.
 */
public void changeSelectedArticleUrl(String selected, int position) {
	this.mSelected = selected;
}

    /**
     * Views of one article row, looked up once per getView call.
     */
    static class ViewHolder {
        ArabicTextViewBold title;
        ArabicTextView subTitle;
        LinearLayout date;
        ViewGroup imageWrapper;
        RecyclingImageView image;
    }

}
