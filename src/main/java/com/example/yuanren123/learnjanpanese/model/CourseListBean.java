/*
 * Groups course entries under tagged sections: each RvBean holds a tag string and a list of
 * DataBean items, each with an id, three int prices, a title and two image strings. RvBean and
 * DataBean implement Serializable, so a section with its items can go through Java serialization,
 * while the outer CourseListBean does not and so cannot itself be serialized.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.io.Serializable;
import java.util.List;

public class CourseListBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * Serializing a section also serializes its data list; this needs DataBean to be Serializable
     * and the List implementation itself to be serializable.
     */
    public static class RvBean implements Serializable {

        private String tag;
        private List<DataBean> data;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements Serializable {

            /**
             * Int fields read 0 when unset, so 0 cannot be told apart from a missing value.
             */
            private int lid;
            /**
             * No relation among the three prices is enforced.
             */
            private int oprice;
            private int dprice;
            private int vprice;
            private String title;
            private String image;
            private String square_image;

            public int getLid() {
                return lid;
            }

            public void setLid(int lid) {
                this.lid = lid;
            }

            public int getOprice() {
                return oprice;
            }

            public void setOprice(int oprice) {
                this.oprice = oprice;
            }

            public int getDprice() {
                return dprice;
            }

            public void setDprice(int dprice) {
                this.dprice = dprice;
            }

            public int getVprice() {
                return vprice;
            }

            public void setVprice(int vprice) {
                this.vprice = vprice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getSquare_image() {
                return square_image;
            }

            public void setSquare_image(String square_image) {
                this.square_image = square_image;
            }
        }
    }
}
