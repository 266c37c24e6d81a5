/*
 * Holds a parsed article as mutable text buffers, with the same set-then-append contract as
 * DArticle: a setter replaces or clears a buffer, and an append needs a prior non-null set. Two
 * date methods turn the stored date into four display pieces (day, month name, year, time),
 * without the label and separator that DArticle adds. One reads minute-level ISO text; the other
 * also reads seconds and a time zone. The category title is looked up in the app's database once
 * and cached, and media URLs are flattened to and from one "==|=="-joined string.
 */
package com.calnotra.parser.data;

import android.content.Context;

import com.calnotra.utils.Utils;
import com.ixderen.ixderen.CalnotraApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DArticleParsely {

    /**
     * All fields start null, and getters return null until the matching setter stores a value.
     */
    private StringBuffer url, title, image, author, date, categories, categoryUrl,
            categoryTitle, shortTitle, subTitle, adUnit, categoryLayout, categoryColor;
    private StringBuffer body;

    public String getUrl() {
        return url == null ? null : url.toString();
    }
    public void setUrl(String url) {
        this.url = (url == null ? null : new StringBuffer(url));
    }
    /**
     * Extends the buffer made by setUrl; this and every other append method throws a
     * NullPointerException if the matching setter never stored a value.
     */
    public void appendUrl(String url) {
        this.url.append(url);
    }

    public String getTitle() {
        return title == null ? null : title.toString();
    }
    public void setTitle(String title) {
        this.title = (title == null ? null : new StringBuffer(title));
    }
    public void appendTitle(String title) {
        this.title.append(title);
    }

    public String getStory() {
        return body == null ? null : body.toString();
    }
    public void setStory(String story) {
        this.body = (story == null ? null : new StringBuffer(story));
    }
    public void appendStory(String story) {
        this.body.append(story);
    }

    public String getDate() {
        return date == null ? null : date.toString();
    }
    public void setDate(String date) {
        this.date = (date == null ? null : new StringBuffer(date));
    }
    public void appendDate(String date) {
        this.date.append(date);
    }

    public String getImage() {
        return image == null ? null : image.toString();
    }
    public void setImage(String image) {
        this.image = (image == null ? null : new StringBuffer(image));
    }
    public void appendImage(String image) {
        this.image.append(image);
    }

    public String getAuthor() {
        return author == null ? null : author.toString();
    }
    public void setAuthor(String author) {
        this.author = (author == null ? null : new StringBuffer(author));
    }
    public void appendAuthor(String author) {
        this.author.append(author);
    }

    public String getShortTitle() {
        return shortTitle == null ? null : shortTitle.toString();
    }
    public void setShortTitle(String shortTitle) {
        this.shortTitle = (shortTitle == null ? null : new StringBuffer(shortTitle));
    }
    public void appendShortTitle(String shortTitle) {
        this.shortTitle.append(shortTitle);
    }

    public String getSubTitle() {
        return subTitle == null ? null : subTitle.toString();
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = (subTitle == null ? null : new StringBuffer(subTitle));
    }
    public void appendSubTitle(String subTitle) {
        this.subTitle.append(subTitle);
    }

    public String getCategoryUrl() {
        return categoryUrl == null ? null : categoryUrl.toString();
    }
    public void setCategoryUrl(String cat) {
        this.categoryUrl = (cat == null ? null : new StringBuffer(cat));
    }

    public String getCategory() {
        return categories == null ? null : categories.toString();
    }
    public void setCategory(String cat) {
        this.categories = cat == null ? null : new StringBuffer(cat);
    }
    public void appendCategory(String cat) {
        this.categories.append(cat);
    }

    public String getAdUnit() {
        return adUnit == null ? null : adUnit.toString();
    }
    public void setAdUnit(String adUnit) {
        this.adUnit = (adUnit == null ? null : new StringBuffer(adUnit));
    }
    public void appendAdUnit(String adUnit) {
        this.adUnit.append(adUnit);
    }

    public void appendCategoryUrl(String cat) {
        this.categoryUrl.append(cat);
    }

    /**
     * On success returns four pieces: " " plus day of month, month name, year with a trailing
     * space, and zero-padded "HH:mm "; on a ParseException it returns five blanks instead.
     */
    public ArrayList<String> getDateArray(Context context) {
        ArrayList<String> aStr = new ArrayList<String>();
        // There is no null guard here, so the date must be set before this is called.
        String dateText = getDate();
        // Caps the text at 25 characters; the minute-level pattern ignores whatever follows the
        // minutes.
        if (dateText.length() > 24) {
            dateText = dateText.substring(0, 25);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        try {
            java.util.Date date = sdf.parse(dateText);
            if (date != null) {
                aStr.add(" " + date.getDate());

                aStr.add(Utils.getArabicMonthForDate(date.getMonth(), context) + " ");

                aStr.add((date.getYear() + 1900) + " ");

                int temp = date.getHours();
                String hours = (temp < 10) ? ("0" + temp) : ("" + temp);
                temp = date.getMinutes();
                aStr.add(hours + ":" + ((temp < 10) ? ("0" + temp) : ("" + temp))
                        + " ");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
        }
        return aStr;
    }

    /**
     * Same four-piece output and five-blank fallback as getDateArray, but with a pattern that also
     * requires seconds and a time zone.
     */
    public ArrayList<String> getDateArrayAR(Context context) {
        ArrayList<String> aStr = new ArrayList<String>();
        String dateText = getDate();
        // Twenty-five characters fit 19 of date and time with seconds plus a six-character
        // "+hh:mm" offset.
        if (dateText.length() > 24) {
            dateText = dateText.substring(0, 25);
        }
        // Because the zone is parsed, the instant follows the zone in the text, and the hours
        // shown are converted to the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
        try {
            java.util.Date date = sdf.parse(dateText);
            if (date != null) {
                aStr.add(" " + date.getDate());

                aStr.add(Utils.getArabicMonthForDate(date.getMonth(), context) + " ");

                aStr.add((date.getYear() + 1900) + " ");

                int temp = date.getHours();
                String hours = (temp < 10) ? ("0" + temp) : ("" + temp);
                temp = date.getMinutes();
                aStr.add(hours + ":" + ((temp < 10) ? ("0" + temp) : ("" + temp))
                        + " ");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
        }
        return aStr;
    }

    /**
     * Never returns null, unlike DArticle's version: with no category URL it caches an empty
     * title, otherwise the database title for that URL, and later calls reuse the cached value.
     */
    public String getCategoryTitle() {
        if(categoryTitle == null) {
            categoryTitle = categoryUrl == null ? new StringBuffer("")
                    : new StringBuffer(CalnotraApplication.getInstance().getDatabaseHandler()
                    .getCategoryTitle(categoryUrl.toString()));
        }
        return categoryTitle.toString();
    }

    /**
     * Media URLs in the order setMedia received them; no descriptions are kept in this class.
     */
    private ArrayList<String> mMedia = new ArrayList<String>();
    public void setMedia(String media) {
        mMedia.add(media);
    }

    /**
     * Joins with the separator and cuts the trailing one: ["a", "b"] gives "a==|==b"; an empty
     * list gives "".
     */
    public String toMediasString() {
        StringBuffer aStr = new StringBuffer();
        for(String media : mMedia) {
            aStr.append(media).append("==|==");
        }
        if(aStr.length() > 0) {
            aStr.setLength(aStr.length() - 5);
        }
        return aStr.toString();
    }
    public void fromMediasString(String list) {
        mMedia.clear();
        // Splits on the separator itself ("|" is escaped in the regex), like DArticle; an empty
        // string gives no entry.
        String[] aStr = list.split("==\\|==");
        for(String str : aStr) {
            if(str == null || "|".equals(str) || str.length() == 0) continue;
            mMedia.add(str);
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller show up in toMediasString.
     */
    public ArrayList<String> getMedia() {
        return mMedia;
    }
}
