/*
 * Holds a list of records, each pairing a source id and url with a title, all strings stored and
 * returned unchanged.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CurseWareDataBean {

    /**
     * Null until set.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String source_url;
        /**
         * The id is text; nothing ties it to source_url or ensures it is unique across the list.
         */
        private String source_id;
        private String title;

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
