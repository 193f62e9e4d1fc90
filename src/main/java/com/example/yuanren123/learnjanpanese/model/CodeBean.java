/*
 * Flat holder of two ints, rc and rv, both 0 until set; unlike the other response beans here, rv
 * is a plain int.
 */
package com.example.yuanren123.learnjanpanese.model;

public class CodeBean {

    private int rc;
    private int rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getRv() {
        return rv;
    }

    public void setRv(int rv) {
        this.rv = rv;
    }
}
