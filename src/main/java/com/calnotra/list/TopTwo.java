/*
 * Holds a pair of articles shown under one category. The category title and URL are shared, while
 * the article URL, image, title and short title exist once for each article, the second copy
 * carrying a Two suffix. Fields start null and are filled through setters after the empty
 * constructor.
 */
package com.calnotra.list;

public class TopTwo {
    private String article_url,article_url_two,category_title,category_url,image,image_two,shortTitle,shortTitleTwo,title,title_two;

    public String getArticle_url() {
        return article_url;
    }
    public String getArticle_url_two() {
        return article_url_two;
    }
    public String getCategory_title() {
        return category_title;
    }
    public String getCategory_url() {
        return category_url;
    }
    public String getImage() {
        return image;
    }
    /**
     * Accessors for the second article use Two while the fields use _two, so getImageTwo and
     * setImageTwo read and write image_two.
     */
    public String getImageTwo() {
        return image_two;
    }
    public String getShortTitle() {
        return shortTitle;
    }
    public String getShortTitleTwo() {
        return shortTitleTwo;
    }
    public String getTitle() {
        return title;
    }
    public String getTitleTwo() {
        return title_two;
    }
    public void setArticle_url(String a) {
        article_url = a;
    }
    public void setArticle_url_two(String a) {
        article_url_two = a;
    }
    public void setCategory_title(String ct) {
        category_title = ct;
    }
    public void setCategory_url(String c) {
        category_url = c;
    }
    public void setImage(String i) {
        image = i;
    }
    public void setImageTwo(String i2) {
        image_two = i2;
    }
    public void setShortTitle(String s) {
        shortTitle = s;
    }
    public void setShortTitleTwo(String s2) {
        shortTitleTwo = s2;
    }
    public void setTitle(String t) {
        title = t;
    }
    public void setTitleTwo(String t2) {
        title_two = t2;
    }
    public TopTwo() {
    }

}
