/*
 * Stores a saved article as four strings; extending LitePalSupport makes it a LitePal model, so
 * its fields map to table columns and instances gain the library's save and delete methods.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

public class CollectArticleBean extends LitePalSupport {

    private String title;
    private String url;
    private String pic;
    /**
     * Kept as text with no format check.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
