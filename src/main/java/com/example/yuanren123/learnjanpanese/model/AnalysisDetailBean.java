/*
 * Wraps a single RvBean, not a list, holding one question's title, four option strings,
 * right_option and several explanation strings. All fields are Strings reached through plain
 * getters and setters. The bean neither checks that right_option names one of the four options nor
 * relates answer to answer_detail, so any such matching is left to the caller.
 */
package com.example.yuanren123.learnjanpanese.model;

public class AnalysisDetailBean {

    /**
     * A single object, unlike the list held by AllAnalysisBean. It is null until setRv is called,
     * so getRv().getTitle() on a fresh instance throws NullPointerException.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String translation;
        private String answer;
        private String source;
        private String question_id;
        private String title;
        /**
         * Only stored here. Comparing it against option_a to option_d, or against another choice,
         * happens outside this class, and because it is a String the comparison must use equals
         * rather than ==.
         */
        private String right_option;
        private String option_a;
        private String option_b;
        private String option_c;
        private String option_d;
        private String answer_detail;

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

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

        public String getRight_option() {
            return right_option;
        }

        public void setRight_option(String right_option) {
            this.right_option = right_option;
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

        public String getAnswer_detail() {
            return answer_detail;
        }

        public void setAnswer_detail(String answer_detail) {
            this.answer_detail = answer_detail;
        }
    }
}
