/*
 * Holds an int rc and an RvBean with two ints, code and is_new.
 */
package com.example.yuanren123.learnjanpanese.model;

public class LoginCodeBean {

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

        private int code;
        /**
         * is_new is an int, not a boolean, so callers test it by value. It reads 0 when never set,
         * the same as an explicit 0.
         */
        private int is_new;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }
    }
}
