/*
 * Wraps an int rc and an RvBean holding one int, now_time; getRv() returns null until setRv is
 * called.
 */
package com.example.yuanren123.learnjanpanese.model;

public class TimeNowBean {


    /**
     * rc : 0
     * rv : {"now_time":1583474444}
     */

    private int rc;
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {
        /**
         * now_time : 1583474444
         */

        private int now_time;

        /**
         * now_time is a 32-bit int, so a value above Integer.MAX_VALUE cannot be held in it.
         */
        public int getNow_time() {
            return now_time;
        }

        public void setNow_time(int now_time) {
            this.now_time = now_time;
        }
    }
}
