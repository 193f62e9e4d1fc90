/*
 * Carries an int rc and an RvBean holding a single String evaluation_level.
 */
package com.example.yuanren123.learnjanpanese.model;

public class LevelMsgBean {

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
         * The level is text, so ordering levels needs parsing or an explicit mapping; compared as
         * strings, "10" sorts before "2".
         */
        private String evaluation_level;

        public String getEvaluation_level() {
            return evaluation_level;
        }

        public void setEvaluation_level(String evaluation_level) {
            this.evaluation_level = evaluation_level;
        }
    }
}
