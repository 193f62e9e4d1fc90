/*
 * Holds a list of entries, each a title with a belong_id string. The list and every field are null
 * until set, and getRv returns the very list setRv stored.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class MyMockBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String title;
        private String belong_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBelong_id() {
            return belong_id;
        }

        public void setBelong_id(String belong_id) {
            this.belong_id = belong_id;
        }
    }
}
