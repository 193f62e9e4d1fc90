/*
 * Holds an rc and an rv object with two lists, one of CategoryDataBean entries and one of
 * BarriersDataBean entries, each read and written through plain accessors. The lists are
 * independent, and nothing here links a barrier entry to its category. Fields start null or 0, and
 * setters store values as given.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class SelectiveBean {

    /**
     * Unlike sibling classes, rc is a String here, so it starts null and must be compared with
     * equals; code written for an int rc, such as getRc() == 0, will not compile against it.
     */
    private String rc;
    private RvBean rv;

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private List<CategoryDataBean> category_data;

        private List<BarriersDataBean> barriers_data;

        public List<CategoryDataBean> getCategory_data() {
            return category_data;
        }

        public void setCategory_data(List<CategoryDataBean> category_data) {
            this.category_data = category_data;
        }

        public List<BarriersDataBean> getBarriers_data() {
            return barriers_data;
        }

        public void setBarriers_data(List<BarriersDataBean> barriers_data) {
            this.barriers_data = barriers_data;
        }

        public static class CategoryDataBean {
            private String id;
            /**
             * barrier_count is a String while complete_count is an int, so a progress ratio needs
             * parsing: with "10" and 4, 4 / Integer.parseInt("10") gives 0 in int arithmetic, so
             * divide as double to get 0.4.
             */
            private String barrier_count;
            private String name;
            private int complete_count;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getBarrier_count() {
                return barrier_count;
            }

            public void setBarrier_count(String barrier_count) {
                this.barrier_count = barrier_count;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getComplete_count() {
                return complete_count;
            }

            public void setComplete_count(int complete_count) {
                this.complete_count = complete_count;
            }
        }

        public static class BarriersDataBean {
            private String id;
            private String title;
            private String img_url;
            /**
             * serial_number and grade are Strings; sorting barriers by serial_number as Strings
             * puts "10" before "9", so parse before comparing numerically.
             */
            private String serial_number;
            private String grade;
            /**
             * limit_flag is free text with no enforced values; compare it constant-first to stay
             * null-safe.
             */
            private String limit_flag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getSerial_number() {
                return serial_number;
            }

            public void setSerial_number(String serial_number) {
                this.serial_number = serial_number;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getLimit_flag() {
                return limit_flag;
            }

            public void setLimit_flag(String limit_flag) {
                this.limit_flag = limit_flag;
            }
        }
    }
}
