/*
 * Holds an int rc and an rv object carrying one String summary; both rv and summary are null until
 * their setters run, so getRv().getSummary() throws if rv was never set.
 */
package com.example.yuanren123.learnjanpanese.model;

public class RankBean {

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

        private String summary;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
