/*
 * Nests three levels. PassBean holds a list of ArrBean, and each ArrBean holds a string ja, an int
 * answer and its own list of ListBean, each of which carries one string ja.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class PassBean {

    private List<ArrBean> arr;

    public List<ArrBean> getArr() {
        return arr;
    }

    public void setArr(List<ArrBean> arr) {
        this.arr = arr;
    }

    public static class ArrBean {

        private String ja;
        /**
         * answer is stored unchecked and defaults to 0. Nothing here ties its value to the
         * contents or size of list.
         */
        private int answer;
        private List<ListBean> list;

        public String getJa() {
            return ja;
        }

        public void setJa(String ja) {
            this.ja = ja;
        }

        public int getAnswer() {
            return answer;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String ja;

            public String getJa() {
                return ja;
            }

            public void setJa(String ja) {
                this.ja = ja;
            }
        }
    }
}
