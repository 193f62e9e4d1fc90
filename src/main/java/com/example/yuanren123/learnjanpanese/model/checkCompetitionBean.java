/*
 * Wraps an int rc and an RvBean that pairs an int belong_id with a String type; getRv() is null
 * until setRv runs.
 */
package com.example.yuanren123.learnjanpanese.model;

public class checkCompetitionBean {


    /**
     * rc : 0
     * rv : {"belong_id":2,"type":"rank_fight"}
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
         * belong_id : 2
         * type : rank_fight
         */

        private int belong_id;
        /**
         * type is free text that nothing here validates. Callers that branch on it must compare it
         * with equals against values such as the sample's rank_fight, and must handle null.
         */
        private String type;

        public int getBelong_id() {
            return belong_id;
        }

        public void setBelong_id(int belong_id) {
            this.belong_id = belong_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
