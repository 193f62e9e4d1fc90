/*
 * Holds an int rc and an rv object with a String code and an int invited_num; invited_num reads 0
 * until set, the same as a real zero, and code stays null.
 */
package com.example.yuanren123.learnjanpanese.model;

public class ShowCodeBean {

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

        private String code;
        private int invited_num;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getInvited_num() {
            return invited_num;
        }

        public void setInvited_num(int invited_num) {
            this.invited_num = invited_num;
        }
    }
}
