/*
 * Groups a single nested RvBean record of six fields. The outer class has no fields or methods, so
 * it serves only as the enclosing name for OrderBean.RvBean.
 */
package com.example.yuanren123.learnjanpanese.model;

public class OrderBean {
    public static class RvBean {

        private String oid;
        private String status;
        private String title;
        /**
         * price and lid are ints that default to 0, while oid and status are strings that default
         * to null. An unset order therefore reads price 0, not a missing price.
         */
        private int price;
        private String image;
        private int lid;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getLid() {
            return lid;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }
    }
}
