/*
 * Builds the tiles of a tablet article grid from a list of articles, one view per call to
 * getTileView. Positions divisible by 3 get a single-article tile. Other positions get a
 * two-article tile that shows the article at the position and the one after it. Each tile fills in
 * a title, a date row, an author, a cleaned plain-text story and an image loaded through the
 * context's ImageFetcher. Click listeners open TutListActivity with the chosen article's URL. The
 * widget fields and art are shared between calls and are overwritten by each call and by the
 * listeners.
 */
package com.calnotra.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.ImageFetcher;
import com.ixderen.ixderen.ArticlesActivity;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.TutListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the article list, the screen width and the category title that getTileView reads. The
 * widget fields below always point at the most recently built tile.
 */
public class TabletArticlesView extends View {
	/**
	 * Items are cast to DArticle when used; getTileView reads index position and sometimes
	 * position+1, so both must be in range.
	 */
	private List <Object> article;
	private ImageFetcher mImageFetcher;
	/**
	 * Screen width in pixels, read once in the constructor; all tile and image sizes are fractions
	 * of it.
	 */
	int width ;
	/**
	 * The current article, reassigned by getTileView and again inside every click listener. After
	 * a two-article tile is built it can hold the next article rather than the one at position.
	 */
	DArticle art;
    private final Context mContext;
    
	private LinearLayout date,dateTwo;
	private ViewGroup imageWrapper;
	private ArabicTextView subTitle, title, description,subTitleTwo,titleTwo,source,sourceTwo;
	private RecyclingImageView image;
	private String catTitle;
	public TabletArticlesView(Context context, List <Object> article,String catTitle) {
		super(context);
		mContext = context;
		this.article= article;
		this.catTitle=catTitle;
		
		// The cast requires the context to be an Activity; any other context throws
		// ClassCastException here.
		width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		// Without an ImageFetcherHolder, mImageFetcher stays null and every loadImage call below
		// is skipped, so tiles get no fetched picture.
		if (context instanceof ImageFetcherHolder) {
            mImageFetcher = ((ImageFetcherHolder) context).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS, false);
        }
	}
	public View getTileView(final int position) {
		art =(DArticle) article.get(position);
		View v;
		if(position % 3 ==0){
			v =  inflate(mContext, R.layout.art_tablet, null);
			// The single tile is width/3.28 wide, for example 1280 / 3.28 = 390 pixels, and as
			// tall as its parent.
			v.setLayoutParams(new RelativeLayout.LayoutParams((int) (width/3.28), ViewGroup.LayoutParams.MATCH_PARENT));
					
			subTitle=(ArabicTextView)v.findViewById(R.id.subTitle);
			title=(ArabicTextView)v.findViewById(R.id.title);
			imageWrapper = (ViewGroup) v.findViewById(R.id.vg_image_wrapper);
			image = (RecyclingImageView) v.findViewById(R.id.detail_progress_imageview);
			date = (LinearLayout)v.findViewById(R.id.date);
			source =(ArabicTextView) v.findViewById(R.id.source);
			description=(ArabicTextView)v.findViewById(R.id.description);
			
			title.setArabicText(art.getTitle());
			if(art.getSubTitle()!=null)
				subTitle.setVisibility(View.GONE);
			else
				subTitle.setVisibility(View.GONE);
		
			// The date row needs at least six entries in getDateArray's list, because indexes 5
			// down to 0 are read.
			if(art.getDate()!=null){
				ArrayList <String> ss=art.getDateArray(mContext);
				
				ArabicTextView[] t=new ArabicTextView[7];
				// The entries are added in the order 5, 4, 3, spacer, 2, 1, spacer, 0. Slot 6 only
				// holds each freshly made spacer before it is added.
				for( int i=5;i>=0;i--){
					if(i==0 ||i==2){
					 t[6] = new ArabicTextView(mContext);
					t[6].setArabicText(" ");
					// The five-pixel left padding on spacers is applied only when the os.name
					// property equals "qnx".
					if(System.getProperty("os.name").equals("qnx"))
						t[6].setPadding(5, 0, 0, 0);
					t[6].setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					t[6].setTextColor(Color.parseColor("#707070"));
					t[6].setGravity(Gravity.RIGHT);
					date.addView(t[6]);
					}
					// a zero time skips the entry after it as well
					if((i==5)&& ss.get(i).equals("0:00 ")){
						 i--;
						 continue ;
					}
					 t[i] = new ArabicTextView(mContext);
					 t[i].setArabicText(ss.get(i));
					 t[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					 t[i].setTextColor(Color.parseColor("#707070"));
					 t[i].setGravity(Gravity.RIGHT);
						   	 date.addView(t[i]);
				   	}
				   }else
					   date.setVisibility(View.GONE);
			if(art.getAuthor()!=null)
				source.setArabicText(art.getAuthor());
			else 
				source.setVisibility(View.GONE);
			// Clearing the old drawable and background first means the image view does not keep a
			// previous picture while a new one loads or when none is set.
			image.setBackgroundDrawable(null);
			image.setImageDrawable(null);
			if(art.getImage()!=null){
				if(art.getCategoryUrl().equals("https://media.ixderen.com/rss/mobile/opinion.rss")){
					// For the opinion feed, the image URL is cut at its first "_gen"; a URL without
					// it is used whole.
					String img =art.getImage().contains("_gen") ? art.getImage().substring(0, art.getImage().indexOf("_gen")) : art.getImage();
					 // In this opinion branch imageWrapper keeps the size from its layout; only
					 // the other branches resize it.
					 if (mImageFetcher != null) {
						mImageFetcher.loadImage(img, image);
					}
				}else {
				
				RelativeLayout.LayoutParams ll = (android.widget.RelativeLayout.LayoutParams)imageWrapper.getLayoutParams();
				// The wrapper width is the tile width less 24dp, rounded by +0.5, and the height
				// is that width / 1.4. For example, width 1280 at density 1.5 gives 390.24 - 36.5
				// = 353 wide and 252 high.
				ll.width=(int) (width/3.28-( 24*mContext.getResources().getDisplayMetrics().density +0.5f));
				ll.height=(int) ((width/3.28-( 24*mContext.getResources().getDisplayMetrics().density +0.5f))/1.4);
				imageWrapper.setLayoutParams(ll);
				String s = art.getImage();
				// A smaller image variant is picked from the wrapper width. For example, width 600
				// at density 1 gives 158, which is at most 160, so "rectangular_320" becomes
				// "rectangular_160". Widths above 240 keep the URL unchanged, as does any URL
				// without "rectangular_320".
				if (ll.width<=80){
					if(art.getImage().contains("rectangular_320"))
						s = art.getImage().replaceAll("rectangular_320", "rectangular_80");
				}
				else if(ll.width<=160){
					if(art.getImage().contains("rectangular_320"))
						s = art.getImage().replaceAll("rectangular_320", "rectangular_160");}
				else if(ll.width<=240){if(art.getImage().contains("rectangular_320"))
					s = art.getImage().replaceAll("rectangular_320", "rectangular_240");}
				 if (mImageFetcher != null) {
					mImageFetcher.loadImage(s, image);
				}
				}
			}else{
				// With no image, the wrapper still gets the same size and shows the
				// im_loading_back drawable, so the tile layout matches tiles that have images.
				RelativeLayout.LayoutParams ll = (android.widget.RelativeLayout.LayoutParams)imageWrapper.getLayoutParams();
				ll.width=(int) (width/3.28-( 24*mContext.getResources().getDisplayMetrics().density +0.5f));
				ll.height=(int) ((width/3.28-( 24*mContext.getResources().getDisplayMetrics().density +0.5f))/1.4);
				imageWrapper.setLayoutParams(ll);
				image.setBackgroundResource(R.drawable.im_loading_back);
			}
			
			// The story's HTML is reduced in steps: the listed entities are turned into
			// characters, the strong, br and p tags and the "[video]." marker are removed, and the
			// fixed head/meta block is stripped.
			String story = art.getStory();
			story= story.replace("&laquo;", "\u00ab");
			story= story.replace("&raquo;", "\u00bb");
			story= story.replace("&nbsp;", " ");
			story= story.replace("&quot;", "\"");
			story= story.replace("<strong>", "");
			story= story.replace("</strong>", "");
			story= story.replace("[video].", "");
			story= story.replace("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>", "");
			story=story.replace("<br>", "");
			story=story.replace("<p>", "");
			story=story.replace("</p>", "");
			// The non-greedy pattern removes each img tag from "<img" up to its first ">".
			story=story.replaceAll("<img.+?>","");
		
			// Html.fromHtml decodes the entities and tags that remain, and toString keeps only the
			// plain text.
			description.setArabicText(Html.fromHtml(story).toString());
			
			
				// On a click, article_url comes from the article at this tile's position, while
				// category_url is read from art as it stands at the moment of the click.
				v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,TutListActivity.class);
					i.putExtra("category_url", art.getCategoryUrl());
					art=(DArticle) article.get(position);
					i.putExtra("article_url",art.getUrl());
					i.putExtra("category_title", catTitle);
					// Request code 99 is used when the context is an ArticlesActivity. Any
					// exception, such as the cast failing, falls back to a plain startActivity
					// that returns no result.
					try{
					((ArticlesActivity)mContext).startActivityForResult(i, 99);
					}catch(Exception e){
						mContext.startActivity(i);
					}
					((Activity) mContext).overridePendingTransition(R.animator.animation_flip,
							R.animator.animation_flip_out);
					
				}
			});
			
		}else{
			boolean left=true;
			// The mirrored layout art_tablet_three is used when position-1 is a multiple of 3
			// whose quotient is odd. For example, 4 and 10 get it, while 1, 2 and 7 get
			// art_tablet_two.
			if(((position-1) % 3 == 0) && ((position-1)/3 % 2 != 0)){
				v =  inflate(mContext, R.layout.art_tablet_three, null);
				left=false;
			}
			else
				v = inflate(mContext, R.layout.art_tablet_two, null);
			
			// A final copy of left for the smaller-half listener; it is false only for the
			// art_tablet_three layout.
			final boolean lef =left;
			RelativeLayout bigger =(RelativeLayout)v.findViewById(R.id.biggerRelative) ;
			RelativeLayout smaller =(RelativeLayout)v.findViewById(R.id.smallerRelative) ;
			// Two-article tiles are narrower, at width/3.45; for example, 1280 / 3.45 = 371
			// pixels.
			v.setLayoutParams(new LinearLayout.LayoutParams((int) (width/3.45), ViewGroup.LayoutParams.MATCH_PARENT));
			
			title=(ArabicTextView)v.findViewById(R.id.title);
			subTitleTwo=(ArabicTextView)v.findViewById(R.id.subTitleTwo);
			titleTwo=(ArabicTextView)v.findViewById(R.id.titleTwo);
			imageWrapper = (ViewGroup) v.findViewById(R.id.vg_image_wrapper);
			image = (RecyclingImageView) v.findViewById(R.id.detail_progress_imageview);
			date = (LinearLayout)v.findViewById(R.id.date);
			source =(ArabicTextView) v.findViewById(R.id.source);
			dateTwo = (LinearLayout)v.findViewById(R.id.dateTwo);
			sourceTwo =(ArabicTextView) v.findViewById(R.id.sourceTwo);
			description=(ArabicTextView)v.findViewById(R.id.description);
			
			title.setArabicText(art.getTitle());
			if(art.getDate()!=null){
				ArrayList <String> ss=art.getDateArray(mContext);
			
				ArabicTextView[] t=new ArabicTextView[7];
				for( int i=5;i>=0;i--){
					if(i==0 ||i==2){
					 t[6] = new ArabicTextView(mContext);
					t[6].setArabicText(" ");
					if(System.getProperty("os.name").equals("qnx"))
						t[6].setPadding(5, 0, 0, 0);
					t[6].setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					t[6].setTextColor(Color.parseColor("#707070"));
					t[6].setGravity(Gravity.RIGHT);
					date.addView(t[6]);
					}
					
					if((i==5)&& ss.get(i).equals("0:00 ")){
						i--;
						continue ;
					}
					t[i] = new ArabicTextView(mContext);
					t[i].setArabicText(ss.get(i));
					 t[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					 t[i].setTextColor(Color.parseColor("#707070"));
					 t[i].setGravity(Gravity.RIGHT);
					 date.addView(t[i]);
				   }
			}else
				  date.setVisibility(View.GONE);
			if(art.getAuthor()!=null)
				source.setArabicText(art.getAuthor());
			else 
				source.setVisibility(View.GONE);
			image.setBackgroundDrawable(null);
			image.setImageDrawable(null);
			if(art.getImage()!=null){
				// The same "_gen" cut as in the single tile applies, and the check is an exact
				// string match on this feed URL.
				if(art.getCategoryUrl().equals("http://media.ixderen.com/rss/mobile/opinion.rss")){
					String img =art.getImage().contains("_gen") ? art.getImage().substring(0, art.getImage().indexOf("_gen")) : art.getImage();
					if (mImageFetcher != null ) {
						mImageFetcher.loadImage(img, image);
					}
				}else{
						RelativeLayout.LayoutParams ll = (android.widget.RelativeLayout.LayoutParams)imageWrapper.getLayoutParams();
						// The sizing is the same as in the single tile but based on width/3.45,
						// and the image URL below is loaded without any rectangular variant swap.
						ll.width=(int) (width/3.45-( 24*mContext.getResources().getDisplayMetrics().density +0.5f));
						ll.height=(int) ((width/3.45-( 24*mContext.getResources().getDisplayMetrics().density +0.5f))/1.4);
						imageWrapper.setLayoutParams(ll);
					
						if (mImageFetcher != null ) {
							mImageFetcher.loadImage(art.getImage(), image);
						}
				}
			}else{
				RelativeLayout.LayoutParams ll = (android.widget.RelativeLayout.LayoutParams)imageWrapper.getLayoutParams();
				ll.width=(int) (width/3.45-( 24*mContext.getResources().getDisplayMetrics().density +0.5f));
				ll.height=(int) ((width/3.45-( 24*mContext.getResources().getDisplayMetrics().density +0.5f))/1.4);
				imageWrapper.setLayoutParams(ll);
				image.setBackgroundResource(R.drawable.im_loading_back);
			}
			
			String story = art.getStory();
			story= story.replace("&laquo;", "\u00ab");
			story= story.replace("&raquo;", "\u00bb");
			story= story.replace("&nbsp;", " ");
			story= story.replace("&quot;", "\"");
			story= story.replace("<strong>", "");
			story= story.replace("</strong>", "");
			story= story.replace("[video].", "");
			story= story.replace("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head>", "");
			story=story.replace("<br>", "");
			story=story.replace("<p>", "");
			story=story.replace("</p>", "");
			story=story.replaceAll("<img.+?>","");
			description.setArabicText(Html.fromHtml(story).toString());
			
			// When this is the last article and the layout is not art_tablet_three, there is no
			// following article, so the smaller half is hidden.
			if((position>=article.size()-1 )&&( ((position-1) % 3 != 0)|| (((position-1)/3 % 2) ==0)))
			{
				if (((position-1) % 3 == 0) && ((position-1)/3 % 2 != 0))
					v.findViewById(R.id.biggerRelative).setVisibility(View.GONE);
				else
					v.findViewById(R.id.smallerRelative).setVisibility(View.GONE);
			}
			else 
			{
				// For art_tablet_three at the last position, the bigger half is hidden and the
				// second slot is filled from the article at position itself.
				if(((position-1) % 3 == 0) && ((position-1)/3 % 2 != 0)&&( position==article.size()-1))	
				{art=(DArticle) article.get(position);
					v.findViewById(R.id.biggerRelative).setVisibility(View.GONE);
				}
				else art=(DArticle) article.get(position+1);
				
				// From here art refers to the second article, and the listeners below read it when
				// clicked.
				titleTwo.setArabicText(art.getTitle());
				if(art.getSubTitle()!=null)
					subTitleTwo.setVisibility(View.GONE);
				else
					subTitleTwo.setVisibility(View.GONE);
				// This builds the same date row as above, but into dateTwo.
				if(art.getDate()!=null){
					ArrayList <String> ss=art.getDateArray(mContext);
					ArabicTextView[] t=new ArabicTextView[7];
					for( int i=5;i>=0;i--){
						if(i==0 ||i==2){
						 t[6] = new ArabicTextView(mContext);
						t[6].setArabicText(" ");
						if(System.getProperty("os.name").equals("qnx"))
							t[6].setPadding(5, 0, 0, 0);
						t[6].setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
						t[6].setTextColor(Color.parseColor("#707070"));
						t[6].setGravity(Gravity.RIGHT);
						dateTwo.addView(t[6]);
						}
						
						if((i==5)&& ss.get(i).equals("0:00 ")){
							i--;
							continue ;
						}
						t[i] = new ArabicTextView(mContext);
						t[i].setArabicText(ss.get(i));
						 t[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
						 t[i].setTextColor(Color.parseColor("#707070"));
						 t[i].setGravity(Gravity.RIGHT);
						 dateTwo.addView(t[i]);
					   }
				   }else
					   dateTwo.setVisibility(View.GONE);
				if(art.getAuthor()!=null)
					sourceTwo.setArabicText(art.getAuthor());
				else 
					sourceTwo.setVisibility(View.GONE);
			}
			// The bigger half always opens the article at position.
			bigger.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(mContext,TutListActivity.class);
					i.putExtra("category_url", art.getCategoryUrl());
					art=(DArticle) article.get(position);
					i.putExtra("article_url",art.getUrl());
					i.putExtra("category_title", catTitle);
					try{
					((ArticlesActivity)mContext).startActivityForResult(i, 99);
					}catch(Exception e){
						mContext.startActivity(i);
					}
					((Activity) mContext).overridePendingTransition(R.animator.animation_flip,
							R.animator.animation_flip_out);
					
				}
			});
			
			smaller.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,TutListActivity.class);
					i.putExtra("category_url", art.getCategoryUrl());
					art=(DArticle) article.get(position);
					
					// Because lef is false exactly for the art_tablet_three layout, both branches
					// choose position+1 when the list is long enough. Otherwise art stays at the
					// article at position.
					if ((position-1) % 3 == 0 && ((position-1)/3 % 2 != 0) ){
						if(article.size()>(lef?position:position+1))
						art=(DArticle) article.get(lef?position:position+1);
					}else
						if(article.size()>(lef?position+1:position))
						art=(DArticle) article.get(lef?position+1:position);
					
					// When art is null, an empty string is sent as article_url.
					i.putExtra("article_url",art==null?"":art.getUrl());
					i.putExtra("category_title", catTitle);
					try{
					((ArticlesActivity)mContext).startActivityForResult(i, 99);
					}catch(Exception e){
						mContext.startActivity(i);
					}
					((Activity) mContext).overridePendingTransition(R.animator.animation_flip,
							R.animator.animation_flip_out);
					
				}
			});		
	}
		
		// The view was inflated with no parent, so the caller must attach it. Its layout params
		// are RelativeLayout params for single tiles and LinearLayout params for two-article
		// tiles.
		return v;
	}
	
	

}
