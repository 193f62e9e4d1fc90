/*
 * Wraps a list of records whose only field is an image string, kept and returned as given; the
 * list and each value stay null until set.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CourseDetailBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
