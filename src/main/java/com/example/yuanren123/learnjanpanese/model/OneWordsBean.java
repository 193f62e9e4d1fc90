/*
 * A plain mutable holder for one record made of an int id, nine string fields and two int fields,
 * tag and type. Each field has a getter and setter pair that reads or replaces it directly, with
 * no checks.
 */
package com.example.yuanren123.learnjanpanese.model;

public class OneWordsBean {

    /**
     * The ints id, tag and type start at 0, so an instance that was never set reads back 0 rather
     * than an absent value. The strings start as null.
     */
    private int id;
    private String ja;
    private String cx;
    private String ch;
    private String pic;
    private String je;
    private String ce;
    private String jaudio;
    private String jsentence;
    private String jvideo;
    /**
     * tag and type are stored as given and no range is enforced, so callers that branch on them
     * must handle any int.
     */
    private int tag;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getCe() {
        return ce;
    }

    public void setCe(String ce) {
        this.ce = ce;
    }

    public String getJaudio() {
        return jaudio;
    }

    public void setJaudio(String jaudio) {
        this.jaudio = jaudio;
    }

    public String getJsentence() {
        return jsentence;
    }

    public void setJsentence(String jsentence) {
        this.jsentence = jsentence;
    }

    public String getJvideo() {
        return jvideo;
    }

    public void setJvideo(String jvideo) {
        this.jvideo = jvideo;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
