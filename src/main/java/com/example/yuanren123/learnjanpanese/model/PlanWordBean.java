/*
 * Wraps one RvBean, not a list, that holds two int flags, a category string and a list of strings.
 * getRv returns null until setRv is called.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class PlanWordBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * is_end and is_last_lesson are ints, not booleans, so callers test them numerically, for
         * example against 0. Unset, they read 0.
         */
        private int is_end;
        private int is_last_lesson;
        private String category;
        private List<String> list;

        public int getIs_end() {
            return is_end;
        }

        public void setIs_end(int is_end) {
            this.is_end = is_end;
        }

        public int getIs_last_lesson() {
            return is_last_lesson;
        }

        public void setIs_last_lesson(int is_last_lesson) {
            this.is_last_lesson = is_last_lesson;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
