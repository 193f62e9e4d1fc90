/*
 * Holds a list of records pairing a title with a read_id, both strings stored and returned as
 * given.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class EarlyReadingBean {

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
         * Text id; nothing ensures it is non-empty or unique across the list.
         */
        private String read_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRead_id() {
            return read_id;
        }

        public void setRead_id(String read_id) {
            this.read_id = read_id;
        }
    }
}
