/*
 * Plain holder for one top-news item: its article and category URLs, image, title and short title,
 * set one by one after the empty constructor and read back through getters; every field starts
 * null.
 */
package com.calnotra.list;

public class TopNews {
    private String article_url,category_url,image,shortTitle,title;

    public String getArticle_url() {
        return article_url;
    }
    public String getCategory_url() {
        return category_url;
    }
    public String getImage() {
        return image;
    }
    public String getShortTitle() {
        return shortTitle;
    }
    public String getTitle() {
        return title;
    }
    public void setArticle_url(String a) {
        article_url = a;
    }
    public void setCategory_url(String c) {
        category_url = c;
    }
    public void setImage(String i) {
        image = i;
    }
    public void setShortTitle(String s) {
        shortTitle = s;
    }
    public void setTitle(String t) {
        title = t;
    }
    public TopNews() {
    }

}
