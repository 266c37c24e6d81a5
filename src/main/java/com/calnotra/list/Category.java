/*
 * One category entry with a title, a URL, a nesting level, a checked flag and a link to a single
 * subcategory, so categories chain one child each rather than holding a list.
 */
package com.calnotra.list;

public class Category {
    private String title;

    private String url;

    private boolean check;

    private int level;

    private Category subCategory;

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
     */
    public void setCheck(Boolean checked) {
        this.check = checked;
    }

    public boolean getCheck() {
        return this.check;
    }

    public int getLevel() {
        return level;
    }

    public Category getSubCategory() {
        return subCategory;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(Category child) {
        subCategory = child;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setUrl(String u) {
        url = u;
    }

}
