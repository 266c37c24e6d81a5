/*
 * Holds one article's text fields as mutable buffers, so a parser can set a value and then append
 * more chunks of it, and turns the stored date into display pieces. Each setter replaces its
 * buffer, or clears it on null, and each append extends that buffer, so an append must follow a
 * non-null set. The three date methods return a list of label, day, month name, year, separator
 * and time, with blanks in place of the values when parsing fails. Media URLs and their
 * descriptions live in two lists that are flattened to, and rebuilt from, one string joined by
 * "==|=="; the category title is looked up in the app's database on first use.
 */
package com.calnotra.parser.data;

import android.content.Context;
import android.util.Log;

import com.calnotra.utils.Utils;
import com.ixderen.ixderen.CalnotraApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DArticle {

    /**
     * Every field starts null, and each getter returns null until its setter is called with a
     * non-null value.
     */
    private StringBuffer url, title, image, author, date, categories, categoryUrl, categoryTitle, shortTitle, subTitle, adUnit;
    private StringBuilder body;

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
        this.body = (story == null ? null : new StringBuilder(story));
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
        this.categories = (cat == null ? null : new StringBuffer(cat));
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
     * Parses the stored date with the ISO-style pattern and returns six pieces: label, " " plus
     * day of month, month name from Utils.getArabicMonthForDate, year, "| " and "HH:mm ". A
     * missing date becomes the empty string, which fails to parse and yields the label with five
     * blanks, so callers get six entries in both cases.
     */
    public ArrayList<String> getDateArray(Context context) {
        ArrayList<String> aStr = new ArrayList<String>();
        String dateText = getDate() == null ? "" : getDate();

        // Keeps at most the first 25 characters; parse reads from the start and ignores trailing
        // text, so only the date, hour and minute count for this pattern.
        if (dateText.length() > 24) {
            dateText = dateText.substring(0, 25);
        }

        // The default locale and default time zone apply, so the hours shown are in the device's
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        try {
            java.util.Date date = sdf.parse(dateText);
            if (date != null) {
                aStr.add("التاريخ");
                aStr.add(" " + date.getDate());

                // getMonth is zero-based (0 for January), and that index is what the month-name
                // lookup receives.
                aStr.add(Utils.getArabicMonthForDate(date.getMonth(), context) + " ");

                // getYear counts from 1900, so a stored 125 is shown as 2025.
                aStr.add((date.getYear() + 1900)+ " ");
                aStr.add("| ");

                int temp = date.getHours();
                // Pads to two digits: hour 9 becomes "09" and hour 14 stays "14"; minutes are
                // padded the same way below.
                String hours = (temp < 10) ? ("0" + temp) : ("" + temp);
                temp = date.getMinutes();
                aStr.add(hours + ":" + ((temp < 10) ? ("0" + temp) : ("" + temp))
                        + " ");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback keeps the label and the same entry count as a successful parse, so
            // positional readers of the list still line up.
            aStr.add("التاريخ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
            aStr.add(" ");
        }

        return aStr;
    }
    /**
     * Same 6-entry layout as getDateArray, but reads RSS-style dates such as "Tue, 04 Mar 2025
     * 09:05:00". Day and month names are parsed in English, whatever the device's locale.
     */
    public ArrayList<String> getDateArrayRSS(Context context) {
        ArrayList<String> aStr = new ArrayList<String>();
        String dateText = getDate() == null ? "" : getDate();

        // An RSS value with a zone suffix such as " +0300" is cut to its first 25 characters,
        // which is exactly the day-name-to-seconds part the pattern reads.
        if (dateText.length() > 24) {
            dateText = dateText.substring(0, 25);
        }

        // Hours are taken in the device's default time zone, as in getDateArray.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

        if (dateText != null) {
            try {
                java.util.Date date = format.parse(dateText);
                if (date != null) {
                    aStr.add("التاريخ");
                    aStr.add(" " + date.getDate());

                    aStr.add(Utils.getArabicMonthForDate(date.getMonth(), context) + " ");

                    aStr.add((date.getYear() + 1900) + " ");
                    aStr.add("| ");

                    int temp = date.getHours();
                    String hours = (temp < 10) ? ("0" + temp) : ("" + temp);
                    temp = date.getMinutes();
                    aStr.add(hours + ":" + ((temp < 10) ? ("0" + temp) : ("" + temp))
                            + " ");

                    Log.i("aStr getDateArrayRss():", String.valueOf(aStr));
                }

            }catch (ParseException e) {
                // Logs the parse message instead of printing a stack trace, then fills the same
                // six-entry fallback as getDateArray.
                Log.e("getDateArrayRSS() Ex:", e.getMessage());
                aStr.add("التاريخ");
                aStr.add(" ");
                aStr.add(" ");
                aStr.add(" ");
                aStr.add(" ");
                aStr.add(" ");
            }

        }
        return aStr;
    }


    /**
     * Like getDateArrayRSS, but goes through dateParsing, so both ISO-style and RSS-style dates
     * are accepted by one method.
     */
    public ArrayList<String> getDateArrayArticleRSS(Context context) {
        ArrayList<String> aStr = new ArrayList<String>();
        String dateText = getDate() == null ? "" : getDate();

        if (dateText.length() > 24) {
            dateText = dateText.substring(0, 25);
        }

        java.util.Date date ;

        if (dateText != null) {
            try {

                // an unparseable date yields null and ends up in the fallback below
                date = dateParsing(dateText);

                aStr.add("التاريخ");
                aStr.add(" " + date.getDate());

                aStr.add(Utils.getArabicMonthForDate(date.getMonth(), context) + " ");

                aStr.add((date.getYear() + 1900) + " ");
                aStr.add("| ");

                int temp = date.getHours();
                String hours = (temp < 10) ? ("0" + temp) : ("" + temp);
                temp = date.getMinutes();
                aStr.add(hours + ":" + ((temp < 10) ? ("0" + temp) : ("" + temp))
                        + " ");

                Log.i("aStr getDateArrayRss():", String.valueOf(aStr));

            }catch (Exception e) {
                Log.e("getDateArrayRSS() Ex:", e.getMessage());
                aStr.add("التاريخ");
                aStr.add(" ");
                aStr.add(" ");
                aStr.add(" ");
                aStr.add(" ");
                aStr.add(" ");
            }

        }
        return aStr;
    }

    /**
     * Returns the result of the first pattern that parses, in array order, so the ISO-style form
     * wins over the RSS form. The parser reads English day and month names, whatever the
     * device's locale.
     */
    private java.util.Date dateParsing(String value) {

        final String[] DATE_FORMATS = {
                "yyyy-MM-dd'T'HH:mm",
                "E, dd MMM yyyy HH:mm:ss",
        };

        // Each pattern gets a fresh SimpleDateFormat; a failure is logged and the next pattern is
        // tried, and null comes back only when every pattern fails.
        for (String pattern : Arrays.asList(DATE_FORMATS)) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
            } catch (ParseException pe) {
                Log.e("dateString*******", pe.getMessage());
            }
        }

        return null;
    }

    /**
     * Fetches the title from the database on the first call when a category URL is set, then
     * caches it, so a later setCategoryUrl does not refresh it; with no URL the result stays null.
     */
    public String getCategoryTitle() {
        if(categoryTitle == null && categoryUrl != null) {
            categoryTitle = new StringBuffer(CalnotraApplication.getInstance().getDatabaseHandler()
                    .getCategoryTitle(categoryUrl.toString()));
        }
        return categoryTitle == null ? null : categoryTitle.toString();
    }

    /**
     * Description being built for the current media item; setCurrentMediaDescription must run
     * before any append, and addMediaDescription moves the finished text into the list.
     */
    StringBuffer mCurrentMediaDescription;

    private ArrayList<String> mMedia = new ArrayList<String>();
    private ArrayList<String> mMediaDescriptions = new ArrayList<String>();
    public void setMedia(String media) {
        mMedia.add(media);
    }

    public void appendCurrentMediaDescription(String description) {
        mCurrentMediaDescription.append(description);
    }

    public void setCurrentMediaDescription(String description) {
        mCurrentMediaDescription = (description == null ? null : new StringBuffer(description));
    }

    public void addMediaDescription() {
        // Inserts at index 0, so descriptions end up in reverse order of completion: finishing "a"
        // and then "b" gives ["b", "a"]. Resetting to null means the next item needs a new set
        // call before appending.
        mMediaDescriptions.add(0, mCurrentMediaDescription.toString());
        mCurrentMediaDescription = null;
    }

    /**
     * Appends at the end, unlike addMediaDescription, and does not touch the current-description
     * buffer.
     */
    public void setMediaDescriptions(String description) {
        mMediaDescriptions.add(description);
    }

    /**
     * Joins the list with the five-character separator, then cuts the trailing one: ["a", "b"]
     * builds "a==|==b==|==" and is cut to "a==|==b"; an empty list gives "".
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
        // split takes a regex, so "|" is escaped to split on the separator itself: "a==|==b"
        // yields "a", "b". Empty pieces (an empty list) are skipped below.
        String[] aStr = list.split("==\\|==");
        for(String str : aStr) {
            if(str == null || "|".equals(str) || str.length() == 0) continue;
            mMedia.add(str);
        }
    }

    /**
     * Uses the same joining as toMediasString, so fromMediaDescriptionsString restores the entries
     * in the same order.
     */
    public String toMediaDescriptionsString() {
        StringBuffer aStr = new StringBuffer();
        for(String media : mMediaDescriptions) {
            aStr.append(media).append("==|==");
        }
        if(aStr.length() > 0) {
            aStr.setLength(aStr.length() - 5);
        }
        return aStr.toString();
    }
    /**
     * Empty pieces are skipped, so an empty description does not survive a round trip and the
     * entries after it move one place forward.
     */
    public void fromMediaDescriptionsString(String list) {
        mMediaDescriptions.clear();
        String[] aStr = list.split("==\\|==");
        for(String str : aStr) {
            if(str == null || "|".equals(str) || str.length() == 0) continue;
            mMediaDescriptions.add(str);
        }
    }

    public StringBuffer getCurrentMediaDescription() {
        return mCurrentMediaDescription;
    }
    /**
     * Returns the live list itself, so changes made by the caller show up in toMediasString.
     */
    public ArrayList<String> getMedia() {
        return mMedia;
    }
    public ArrayList<String> getMediaDescriptions() {
        return mMediaDescriptions;
    }

}
