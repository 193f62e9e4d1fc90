/*
 * Flat record of nine String fields and one int color, each with a plain getter and setter and no
 * derived values.
 */
package com.example.yuanren123.learnjanpanese.model;

public class CardBean {

    private String ja;
    private String cx;
    private String ch;
    private String pic;
    private String tag;
    private String je;
    /**
     * Stored as given, with no check that it is non-empty before a caller uses it.
     */
    private String jaudio;
    private String ce;
    /**
     * An int, so it reads as 0 until setColor is called, while every String field reads as null.
     * Code that treats 0 as unset can't tell that from an explicit 0.
     */
    private int color;
    private String jsentence;

    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getJaudio() {
        return jaudio;
    }

    public void setJaudio(String jaudio) {
        this.jaudio = jaudio;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getJsentence() {
        return jsentence;
    }

    public void setJsentence(String jsentence) {
        this.jsentence = jsentence;
    }
}
