/*
 * Holds a list of videos, each with a NAME and a source_url string. The upper-case field gives the
 * accessors the names getNAME and setNAME, and getRv returns the stored list itself.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class MyVideoBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String NAME;
        private String source_url;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }
    }
}
