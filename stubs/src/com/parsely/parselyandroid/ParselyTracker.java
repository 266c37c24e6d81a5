// Stand-in for the Parse.ly tracker: events are queued in memory and logged, nothing is sent.
package com.parsely.parselyandroid;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParselyTracker {
    private static ParselyTracker instance;
    /** Queued events (action, url, urlref, idsite). */
    public final List<Map<String, Object>> eventQueue = new ArrayList<>();
    private final String siteId;
    private final int flushInterval;
    private boolean engagementActive, videoActive;

    private ParselyTracker(String siteId, int flushInterval) {
        this.siteId = siteId;
        this.flushInterval = flushInterval;
    }

    public static ParselyTracker sharedInstance() {
        return instance;
    }

    public static ParselyTracker sharedInstance(String siteId, Context context) {
        return sharedInstance(siteId, 60, context);
    }

    public static ParselyTracker sharedInstance(String siteId, int flushInterval, Context context) {
        if (instance == null) instance = new ParselyTracker(siteId, flushInterval);
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    /**
     * Only url and urlRef are queued; the metadata and extra data are dropped.
     */
    public void trackPageview(String url, String urlRef, Object urlMetadata, Map<String, Object> extraData) {
        enqueue("pageview", url, urlRef);
    }

    /**
     * Only sets the flag; no heartbeat timer starts, so the interval getters give 0.
     */
    public void startEngagement(String url, String urlRef) {
        engagementActive = true;
    }

    public void stopEngagement() {
        engagementActive = false;
    }

    public void trackPause() {
        videoActive = false;
    }

    public void resetVideo() {
        videoActive = false;
    }

    /**
     * The queue is logged but not emptied, so queueSize is unchanged.
     */
    public void flushEventQueue() {
        Log.d("ParselyTracker", "not sent: " + eventQueue.size() + " events");
    }

    public int queueSize() {
        return eventQueue.size();
    }

    public int storedEventsCount() {
        return 0;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public boolean flushTimerIsActive() {
        return false;
    }

    public boolean engagementIsActive() {
        return engagementActive;
    }

    public double getEngagementInterval() {
        return 0;
    }

    public boolean videoIsActive() {
        return videoActive;
    }

    public double getVideoEngagementInterval() {
        return 0;
    }

    private synchronized void enqueue(String action, String url, String urlRef) {
        Map<String, Object> e = new HashMap<>();
        e.put("action", action);
        e.put("url", url);
        e.put("urlref", urlRef);
        e.put("idsite", siteId);
        Log.d("ParselyTracker", e.toString());
        eventQueue.add(e);
    }
}
