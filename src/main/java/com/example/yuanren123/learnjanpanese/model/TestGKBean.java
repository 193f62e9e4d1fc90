package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class TestGKBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String answer_category;
        private String category_title;
        /**
         * Null until set and stored by reference; a caller iterating it must allow for both a null
         * and an empty list.
         */
        private List<QuestionsBean> questions;

        public String getAnswer_category() {
            return answer_category;
        }

        public void setAnswer_category(String answer_category) {
            this.answer_category = answer_category;
        }

        public String getCategory_title() {
            return category_title;
        }

        public void setCategory_title(String category_title) {
            this.category_title = category_title;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public static class QuestionsBean {

            private String title;
            /**
             * Nothing ties answer to the option fields, so whether it names an option or repeats
             * its text is not enforced here.
             */
            private String answer;
            /**
             * There are exactly four option slots. A question with more choices cannot be held,
             * and one with fewer leaves the spare slots null.
             */
            private String option_a;
            private String option_b;
            private String option_c;
            private String option_d;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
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
        }
    }
}
