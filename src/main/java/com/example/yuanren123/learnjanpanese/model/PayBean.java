/*
 * Holds an int rc and an rv that, unlike most sibling classes, is a plain String rather than a
 * nested object.
 */
package com.example.yuanren123.learnjanpanese.model;

public class PayBean {

    private int rc;
    private String rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRv() {
        return rv;
    }

    public void setRv(String rv) {
        this.rv = rv;
    }
}
