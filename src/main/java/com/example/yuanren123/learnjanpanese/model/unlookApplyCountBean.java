/*
 * Wraps an int rc and an RvBean holding a single int, unlook_count, which defaults to 0 when never
 * set; getRv() returns null until setRv runs.
 */
package com.example.yuanren123.learnjanpanese.model;

public class unlookApplyCountBean {

    /**
     * rc : 0
     * rv : {"unlook_count":2}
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
         * unlook_count : 2
         */

        private int unlook_count;

        /**
         * Returns the stored count with no bound check, so a negative value passes through
         * unchanged.
         */
        public int getUnlook_count() {
            return unlook_count;
        }

        public void setUnlook_count(int unlook_count) {
            this.unlook_count = unlook_count;
        }
    }
}
