/*
 * Keeps a read flag and a tag as strings in its own LitePal model. Its fields match
 * commentMessageDatabase, but it is a separate class, since each LitePalSupport subclass maps to
 * its own table.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

public class systemMessageDatabase extends LitePalSupport {

    //read unread
    private String isRead;
    //system star coupon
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
