/*
 * Persists a read flag and a tag as strings in a LitePal table; extending LitePalSupport gives
 * each instance save, update and delete methods.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

public class commentMessageDatabase extends LitePalSupport {

    //read unread
    private String isRead;
    //comment praise partake
    private String tag;

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
