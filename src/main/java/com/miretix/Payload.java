/*
 * Holds one push message's fields as package-private values, with read-only getters and settable
 * icon and banner bitmaps.
 */
package com.miretix;

import android.graphics.Bitmap;

/** One push message; MessagingService fills the fields. */
public final class Payload {
    /**
     * Filled by MessagingService.toPayload, these text fields hold empty strings rather than null
     * for missing keys.
     */
    String title, message, subTitle, link, icon, banner, badgecolor, tag;
    String act1name, act1link, act2name, act2link, groupKey, groupMessage, makeStickyNotification;
    /**
     * Each number field reads 0 when its key was missing or not an integer.
     */
    int cfg, badgeCount, priority, group, maxNotification;
    /**
     * Null until a caller sets them; toPayload leaves them unset.
     */
    private Bitmap iconBitmap, bannerBitmap;

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getSubTitle() { return subTitle; }
    public String getLink() { return link; }
    public String getIcon() { return icon; }
    public String getBanner() { return banner; }
    public String getBadgecolor() { return badgecolor; }
    public String getTag() { return tag; }
    public String getAct1name() { return act1name; }
    public String getAct1link() { return act1link; }
    public String getAct2name() { return act2name; }
    public String getAct2link() { return act2link; }
    public String getGroupKey() { return groupKey; }
    public String getGroupMessage() { return groupMessage; }
    public String getMakeStickyNotification() { return makeStickyNotification; }
    public int getCfg() { return cfg; }
    public int getBadgeCount() { return badgeCount; }
    public int getPriority() { return priority; }
    public int getGroup() { return group; }
    public int getMaxNotification() { return maxNotification; }
    public Bitmap getIconBitmap() { return iconBitmap; }
    public void setIconBitmap(Bitmap bitmap) { iconBitmap = bitmap; }
    public Bitmap getBannerBitmap() { return bannerBitmap; }
    public void setBannerBitmap(Bitmap bitmap) { bannerBitmap = bitmap; }
}
