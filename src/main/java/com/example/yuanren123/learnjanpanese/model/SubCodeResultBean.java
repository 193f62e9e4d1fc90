/*
 * Holds a two-field response, an int rc and a String rv, each read and written through plain
 * getters and setters that do no checks.
 */
package com.example.yuanren123.learnjanpanese.model;

public class SubCodeResultBean {


    /**
     * rc : 0
     * rv : 用户名重复
     */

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
