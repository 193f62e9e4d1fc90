/*
 * Nests one RvBean carrying two parts: a list of QuestionsDataBean entries and one UserDataBean.
 * Each question holds a question_id, a title, four option texts and a right_option, all as
 * Strings, while the user part holds only last_question_id. Reaching a question takes
 * getRv().getQuestions_data() then an index, and any level can be null if unset.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class GameQuestionBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private List<QuestionsDataBean> questions_data;
        /**
         * A single object, not a list, stored beside the question list in the same RvBean.
         */
        private UserDataBean user_data;

        /**
         * Returns the stored list reference, so reordering or removing items through it changes
         * this bean too.
         */
        public List<QuestionsDataBean> getQuestions_data() {
            return questions_data;
        }

        public void setQuestions_data(List<QuestionsDataBean> questions_data) {
            this.questions_data = questions_data;
        }

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public static class QuestionsDataBean {

            private String question_id;
            private String title;
            private String option_a;
            private String option_b;
            private String option_c;
            private String option_d;
            /**
             * Stored as text, like the option fields, so checking a choice against it needs equals
             * rather than ==.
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

        public static class UserDataBean {

            /**
             * Held as a String like question_id, so relating the two means comparing text with
             * equals, and null must be handled when no value was set.
             */
            private String last_question_id;

            public String getLast_question_id() {
                return last_question_id;
            }

            public void setLast_question_id(String last_question_id) {
                this.last_question_id = last_question_id;
            }
        }
    }
}
