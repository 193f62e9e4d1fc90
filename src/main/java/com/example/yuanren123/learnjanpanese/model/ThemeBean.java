package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ThemeBean {

    /**
     * Null until setRv is called, and shared by reference with whoever set it.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String attribute;
        private String image;

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
