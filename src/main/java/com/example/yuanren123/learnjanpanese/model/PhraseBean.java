/*
 * Stores two strings, ja and je. Extending LitePalSupport lets LitePal persist instances, with
 * both fields kept as columns.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

public class PhraseBean extends LitePalSupport {

    private String ja;
    private String je;

    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }
}
