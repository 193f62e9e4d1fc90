/*
 * Holds a list of RvBean plan entries, each with two strings, three ints and a list of Integer
 * values. All of them are plain get and set pairs with no validation.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class PlanBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String bid;
        private String name;
        /**
         * isset, words and count are ints that default to 0, so an entry whose setters were never
         * called reads zero in each.
         */
        private int isset;
        private int words;
        private int count;
        /**
         * The list holds boxed Integer values. Unboxing a null element into an int throws
         * NullPointerException, so readers must check elements before doing arithmetic.
         */
        private List<Integer> list;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsset() {
            return isset;
        }

        public void setIsset(int isset) {
            this.isset = isset;
        }

        public int getWords() {
            return words;
        }

        public void setWords(int words) {
            this.words = words;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<Integer> getList() {
            return list;
        }

        public void setList(List<Integer> list) {
            this.list = list;
        }
    }
}
