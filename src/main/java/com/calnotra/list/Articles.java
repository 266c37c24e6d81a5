/*
 * Mutable holder for one article's URLs, author, title, short title, subtitle, story, image and
 * date, filled field by field through setters and read back through getters. Besides the single
 * date string it keeps a list of dates. setDateArray appends to that list instead of replacing it,
 * and getDateArray returns the same list, so changes a caller makes to it show in the object.
 */
package com.calnotra.list;

import java.util.ArrayList;

public class Articles {
    public String getArticle_url() {
        return article_url;
    }
    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }
    private String article_url,category_url;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private String title,shortTitle,story,author,subTitle,image,date;

    public String getCategory_url() {
        return category_url;
    }

    public void setCategory_url(String category_url) {
        this.category_url = category_url;
    }

    public Articles() {
    }

    public String getDate() {
        return date;
    }

    private ArrayList<String> dateArray = new ArrayList<String>();

    public ArrayList<String> getDateArray() {
        return dateArray;
    }

    public String getImage() {
        return image;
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

    public void setDate(String d){
        date = d;
    }

    /**
     * Calling this twice with the same value stores it twice; nothing is deduplicated or cleared.
     */
    public void setDateArray(String date) {
        dateArray.add(date);
    }

    public void setImage(String i) {
        image = i;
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
}
