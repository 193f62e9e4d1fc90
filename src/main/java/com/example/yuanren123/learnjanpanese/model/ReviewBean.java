/*
 * Persists a string ja together with an int wrongNum through LitePal by extending LitePalSupport.
 * wrongNum starts at 0 on a new instance and is stored as set.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

public class ReviewBean extends LitePalSupport {

    private String ja;
    private int wrongNum;

    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }
}
