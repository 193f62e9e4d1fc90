/*
 * Wraps an int rc and an rv object holding one String oid; oid stays null until setOid is called
 * on an rv that was itself stored via setRv.
 */
package com.example.yuanren123.learnjanpanese.model;

public class OidBean {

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

        private String oid;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }
    }
}
