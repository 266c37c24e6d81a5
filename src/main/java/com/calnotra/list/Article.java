package com.calnotra.list;

import java.util.ArrayList;

/**
 * This class is used to get the all the information about an article. This class holds the title of the article, short title of
 * the article, full story of the article, link to the full article.
 */
public class Article {
    /**
     * Plain holder; every field is null until set.
     */
    private String title, shortTitle, story, link, author, date, image,subTitle;

    /**
     * Unlike the other setters, setDateArray and setMedia append to these lists instead of
     * replacing them, and the getters return the live lists.
     */
    private ArrayList<String> dateArray = new ArrayList<String>();

    private ArrayList<String> media = new ArrayList<String>();

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<String> getDateArray() {
        return dateArray;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<String> getMedia() {
        return media;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getStory() {
        return story;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Lowercase "l" in getlink and setlink is the accessor name other code uses.
     */
    public String getlink() {
        return link;
    }

    public void setAuthor(String a) {
        author = a;
    }

    public void setDate(String d) {
        date = d;
    }

    /**
     * Appends; calling twice with the same value keeps both entries.
     */
    public void setDateArray(String d) {
        dateArray.add(d);
    }

    public void setImage(String i) {
        image = i;
    }

    public void setMedia(String m) {
        media.add(m);
    }

    public void setShortTitle(String s) {
        shortTitle = s;
    }

    public void setStory(String s) {
        story = s;
    }

    public void setSubTitle(String s) {
        subTitle = s;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setlink(String l) {
        link = l;
    }
}
