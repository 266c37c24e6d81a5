/*
 * Handles push notification callbacks: onNotificationReceived remembers the payload's link, and
 * onNotificationOpened uses it later. When a notification is opened while online, a background
 * thread reads actionType from the opened data and starts HomeActivity. For actionType 0 with a
 * stored link, the thread also strips the link's query, loads the article JSON and starts
 * HomeActivity again with the article URL, a fixed top-news feed URL and a fixed category title as
 * extras. The opened data has to be JSON with an actionType key, and a link is used only if it was
 * received before the opening.
 */
package com.calnotra.mireTix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnotra.parser.data.DArticle;
import com.calnotra.utils.Helper;
import com.ixderen.ixderen.CalnotraApplication;
import com.ixderen.ixderen.HomeActivity;
import com.miretix.NotificationHelperListener;
import com.miretix.Payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxderenNotification implements NotificationHelperListener {
    /**
     * Set from the opened data on the worker thread and compared case-insensitively, so only the
     * exact string 0 opens an article.
     */
    private String actionType;
    private DArticle art;
    private Context mContext;
    private String article_url;

    public IxderenNotification(Context context)
    {
        mContext=context;
    }

    @Override
    public void onNotificationReceived(Payload payload) {
        Log.i("Emirates24/7","payload = "+payload.getTitle());
        // Only the most recent payload's link is kept; until one arrives, opening shows the home
        // screen alone.
        article_url =payload.getLink();
    }



    @Override
    public void onNotificationOpened(final String data) {
        try {
            if (CalnotraApplication.getInstance().isOnline())
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsed before anything starts, so data without actionType throws
                            // JSONException here and neither activity is launched.
                            actionType = new JSONObject(data).getString("actionType");
                                Intent intent = new Intent(mContext.getApplicationContext(), HomeActivity.class);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            // With any other actionType, or with no payload received yet, only the
                            // home screen opens.
                            if (actionType.equalsIgnoreCase("0") && article_url != null)
                            {
                                Intent in= new Intent(mContext,HomeActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Drops everything from the first question mark, so path?x=1
                                // becomes path and is fetched as path?ot=ot.JsonPageLayout.
                                String articleUrl = article_url.split("\\?")[0];
                                art =getArticleFromJson(articleUrl + "?ot=ot.JsonPageLayout");
                                in.putExtra("article_url",articleUrl);
                                in.putExtra("category_url","https://media.ixderen.com/rss/mobile/v3/top-news.rss");
                                in.putExtra("category_title","قصص رئيسة");
                                // Started only if an activity resolves the intent; TASK_ON_HOME
                                // places the task over the home screen for back navigation.
                                if (in.resolveActivity(mContext.getPackageManager()) != null) {
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                    mContext.startActivity(in);
                                }

                            }
                        } catch (JSONException pe) {
                            Log.e("JSONException**** ", pe.getMessage());
                        }
                    }
                }).start();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same mapping as EAYWebViewHandler: optional title, authorName, published and body
     * keys are copied and each images entry's link goes to setImage. A null fetch gives an empty
     * article, and when a JSONException stops parsing the fields already set are kept and the
     * error is logged at verbose level.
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
                Log.v("INFO", "JSONException: " + e);
            }
        }
        return art;
    }
}
