package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class TestHearingBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Free text; no set of allowed values is defined here.
         */
        private String type;
        /**
         * Separate from QuestionsBean.source: setting one never changes the other, so a caller
         * must choose which one to read.
         */
        private String source;
        private List<QuestionsBean> questions;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public static class QuestionsBean {

            /**
             * A string, so ids compare with equals, and "7" and "07" count as different.
             */
            private String question_id;
            private String title;
            private String source;
            private String option_a;
            private String option_b;
            private String option_c;
            private String option_d;
            /**
             * No code here links it to option_a through option_d; any text is accepted, including
             * one that names no option.
             */
            private String right_option;

            public String getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(String question_id) {
                this.question_id = question_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getOption_a() {
                return option_a;
            }

            public void setOption_a(String option_a) {
                this.option_a = option_a;
            }

            public String getOption_b() {
                return option_b;
            }

            public void setOption_b(String option_b) {
                this.option_b = option_b;
            }

            public String getOption_c() {
                return option_c;
            }

            public void setOption_c(String option_c) {
                this.option_c = option_c;
            }

            public String getOption_d() {
                return option_d;
            }

            public void setOption_d(String option_d) {
                this.option_d = option_d;
            }

            public String getRight_option() {
                return right_option;
            }

            public void setRight_option(String right_option) {
                this.right_option = right_option;
            }
        }
    }
}
