package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class TestBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Reads as 0 when never set.
         */
        private int id;
        private String content;
        private String correct_answer;
        /**
         * Kept apart from correct_answer, so a full list of choices means adding the two together.
         * The order of this list is whatever was set.
         */
        private List<String> other_answer;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCorrect_answer() {
            return correct_answer;
        }

        public void setCorrect_answer(String correct_answer) {
            this.correct_answer = correct_answer;
        }

        public List<String> getOther_answer() {
            return other_answer;
        }

        public void setOther_answer(List<String> other_answer) {
            this.other_answer = other_answer;
        }
    }
}
