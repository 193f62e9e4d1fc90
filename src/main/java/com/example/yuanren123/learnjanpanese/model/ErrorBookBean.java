/*
 * Wraps a list of RvBean entries, each a title with an error_count and a detail_id, all kept as
 * plain fields with no checks or conversion.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ErrorBookBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String title;
        /**
         * Kept as a String, so any counting or sorting must parse it first and cope with null or
         * non-numeric text.
         */
        private String error_count;
        private String detail_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getError_count() {
            return error_count;
        }

        public void setError_count(String error_count) {
            this.error_count = error_count;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }
    }
}
