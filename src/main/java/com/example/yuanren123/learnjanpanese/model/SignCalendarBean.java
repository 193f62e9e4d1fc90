/*
 * Holds an int rc and an rv object with an int last_patch_count and a List<String> sign_data. The
 * list is stored and returned by reference and may be null. Its Strings are not parsed here, so
 * any interpretation of the entries is up to the reader.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class SignCalendarBean {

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

        private int last_patch_count;
        private List<String> sign_data;

        public int getLast_patch_count() {
            return last_patch_count;
        }

        public void setLast_patch_count(int last_patch_count) {
            this.last_patch_count = last_patch_count;
        }

        public List<String> getSign_data() {
            return sign_data;
        }

        public void setSign_data(List<String> sign_data) {
            this.sign_data = sign_data;
        }
    }
}
