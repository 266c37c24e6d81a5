/*
 * Responds to a notification web-view callback by opening the home screen and then the linked
 * article. onWebView checks the landing URL and connectivity, then a background thread starts
 * HomeActivity and strips the query from the URL. The thread loads the article JSON through
 * getArticleFromJson and starts HomeActivity again, passing the article URL, a fixed top-news feed
 * URL and a fixed category title as extras.
 */
package com.calnotra.mireTix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.Helper;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.miretix.NotificationWebViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAYWebViewHandler implements NotificationWebViewListener {
    private DArticle art;
    private Context mContext;
    private String article_url;

    public EAYWebViewHandler(Context context) {
         mContext = context;
    }

    @Override
    public void onWebView(final String landingUrl) {
        try {
            if (landingUrl != null) {
                if (CalnotraApplication.getInstance().isOnline())
                {
                    // The JSON load and both activity starts run on a new thread, off the caller's
                    // thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                Intent intent = new Intent(mContext.getApplicationContext(), HomeActivity.class);
                                intent.setAction(Intent.ACTION_MAIN);
                                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context
                                // that is not an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                Intent in= new Intent(mContext,HomeActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Keeps the part before the first question mark, so a landing URL
                                // path?x=1 becomes path, and the request then goes to
                                // path?ot=ot.JsonPageLayout.
                                String articleUrl = landingUrl.split("\\?")[0];
                                art =getArticleFromJson(articleUrl + "?ot=ot.JsonPageLayout");
                                in.putExtra("article_url",articleUrl);
                                in.putExtra("category_url","https://media.ixderen.com/rss/mobile/v3/top-news.rss");
                                in.putExtra("category_title","الأخبار الرئيسية");
                                // The second start happens only if some activity resolves the
                                // intent; TASK_ON_HOME makes back navigation from that task return
                                // to the home screen.
                                if (in.resolveActivity(mContext.getPackageManager()) != null) {
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                    mContext.startActivity(in);

                                }

                            } catch (Exception pe) {
                                Log.e("Exception: ", pe.getMessage());

                            }
                        }
                    }).start();
             }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is optional: title, authorName, published and body go to the matching setters, and
     * each images entry's link is passed to setImage in order. A null fetch yields an empty
     * article, and a JSONException stops at the failing key, keeping the fields already set.
     */
    private DArticle getArticleFromJson(String url) {
        JSONObject json = Helper.getJSONObjectFromUrl(url);
        art = new DArticle();
        if (json != null) {
            try {
                JSONArray images;
                if (json.has("title")) {
                    art.setTitle(json.getString("title"));
                }
                if (json.has("authorName")) {
                    art.setAuthor(json.getString("authorName"));
                }

                if (json.has("published")) {
                    art.setDate(json.getString("published"));
                }

                if (json.has("body")) {
                    art.setStory(json.getString("body"));
                }
                if (json.has("images")) {
                    images = json.getJSONArray("images");
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject jImage = images.getJSONObject(i);
                        art.setImage(jImage.getString("link"));
                    }
                }

            }

            catch (JSONException e) {
                Log.i("INFO", "JSONException: " + e.getMessage());
            }
        }
        return art;
    }
}
