/*
 * Holds only an int rc, which reads 0 until set.
 */
package com.example.yuanren123.learnjanpanese.model;

public class PostResultBean {

    private int rc;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
