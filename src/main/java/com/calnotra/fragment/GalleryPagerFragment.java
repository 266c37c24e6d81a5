/*
 * Shows one page of an image gallery. The static factory stores the page index in the arguments
 * bundle and passes the URL and description lists by reference. onCreate reads the index back and
 * takes a preview image fetcher from the host activity when it offers one. onCreateView sizes the
 * frame from a width held by one of two activities, picks a resolution variant of the page's URL
 * and loads it. A tap then opens the cached image file in an external viewer.
 */
package com.calnotra.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.calnotra.interfaces.ImageFetcherHolder;
import com.calnotra.utils.ImageCache;
import com.calnotra.utils.ImageFetcher;
import com.calnotra.view.RecyclingImageView;
import com.ixderen.ixderen.ArticleActivity;
import com.ixderen.ixderen.R;
import com.ixderen.ixderen.TutListActivity;

import java.io.File;
import java.util.List;

public class GalleryPagerFragment extends Fragment  {
    public static final String ARG_PAGE = "page";
    private int mPageNumber;
    private List<String> imagesURLs, imagesDescriptions;
    private ImageFetcher mImageFetcher;

    /**
     * The page index goes into the arguments bundle, but the lists are only set on the instance
     * through setData and are never put into the bundle.
     */
    public static GalleryPagerFragment create(int pageNumber, List<String> imagesURLs, List<String> imagesDescriptions) {
        GalleryPagerFragment fragment = new GalleryPagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        fragment.setData(imagesURLs, imagesDescriptions);
        return fragment;
    }

    public GalleryPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This index selects the entry of imagesURLs that onCreateView shows.
        mPageNumber = getArguments().getInt(ARG_PAGE);

        // Without an ImageFetcherHolder host, mImageFetcher stays null, so nothing is loaded and
        // taps do nothing.
        if (getActivity() instanceof ImageFetcherHolder) {
            mImageFetcher = ((ImageFetcherHolder) getActivity()).getImageFetcher(ImageFetcherHolder.Type.PREVIEWS,
                    false);
        }
    }

    /**
     * Pads the given description list at its start with empty strings until it is as long as the
     * URL list, so the caller's list itself changes. For example, 3 URLs and 1 description give
     * ["", "", d0]. A description list of equal or greater length is left as it is.
     */
    public void setData(List<String> imagesURLs, List<String> imagesDescriptions) {
        this.imagesURLs = imagesURLs;
        this.imagesDescriptions = imagesDescriptions;
        if (imagesDescriptions.size() < this.imagesURLs.size()) {
            while ((this.imagesURLs.size() - this.imagesDescriptions.size()) > 0) {
                this.imagesDescriptions.add(0, "");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.gallery_pager, null);
        final RecyclingImageView imageView = (RecyclingImageView) rootView
                .findViewById(com.miretix.R.id.image);
        RelativeLayout relative = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutForGalleryPager);
       // The frame size comes from ArticleActivity's stored width, or from TutListActivity's when
       // that is 0. A width of 720 gives 470 by 294 pixels.
       if(ArticleActivity.width!=0){
       relative.setLayoutParams(new RelativeLayout.LayoutParams((int) ((ArticleActivity.width)/1.53),(int)((ArticleActivity.width)/ 2.4480000000000004)));
       }
       else {
           relative.setLayoutParams(new RelativeLayout.LayoutParams((int) ((TutListActivity.width)/1.53),(int)((TutListActivity.width)/ 2.4480000000000004)));
       }
        // Clears any earlier drawable and background before the new image loads.
        imageView.setImageDrawable(null);
        imageView.setBackgroundColor(Color.TRANSPARENT);


        if (imagesURLs != null) {
            String url;
            // When both stored widths are at most 500, the first nonzero width (ArticleActivity's
            // first) picks the variant. At most 80, 160 or 240 swaps rectangular_320 for that
            // size, so a width of 150 gives rectangular_160; a larger width keeps the URL as is.
            // If either width is above 500, the 640 variant is used.
            if (TutListActivity.width <= 500 && ArticleActivity.width <= 500) {
                url = imagesURLs.get(mPageNumber);
                if (ArticleActivity.width != 0) {
                    if (ArticleActivity.width <= 80) {
                        url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_80");
                    } else if (ArticleActivity.width <= 160) {
                        url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_160");
                    } else if (ArticleActivity.width <= 240) {
                        url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_240");
                    }
                } else if (TutListActivity.width != 0) {
                    if (TutListActivity.width <= 80) {
                        url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_80");
                    } else if (TutListActivity.width <= 160) {
                        url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_160");
                    } else if (TutListActivity.width <= 240) {
                        url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_240");
                    }
                }
            } else {

                url = imagesURLs.get(mPageNumber).replace("rectangular_320", "rectangular_640");
            }

            // The click handler builds the cache file name from this same URL that goes to
            // loadImage.
            String imagePath = url;
            if (mImageFetcher != null)
                mImageFetcher.loadImage(url, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Acts only once a drawable is shown. The file is looked up in the fetcher's
                    // cache directory under the hashed URL plus ".0".
                    if (imageView.getDrawable() != null) {
                        if (mImageFetcher != null) {
                            File file = new File(mImageFetcher.getImageCacheDir(), ImageCache.hashKeyForDisk(imagePath)
                                    + ".0");

                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            // FileProvider needs this authority to match a provider declared by
                            // the app. The read grant lets the external viewer open the content
                            // URI.
                            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.ixderen.ixderen.provider", file),
                                    "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
