/*
 * Wraps a list of RvBean entries. Each entry holds one question's title, four option texts, the
 * right_option and user_option values, a translation and an answer_detail. Every field is a String
 * stored exactly as set, with no checks, so unset fields read back as null.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ErrorBookDetailBean {

    private List<RvBean> rv;

    /**
     * Returns the stored list reference, not a copy, so edits made through it change this bean.
     */
    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String title;
        /**
         * The four options are separate fields rather than a list, so code that walks the choices
         * must call each getter in turn.
         */
        private String option_a;
        private String option_b;
        private String option_c;
        private String option_d;
        /**
         * right_option and user_option are both Strings, so comparing them needs equals rather
         * than ==, and either may be null when absent.
         */
        private String right_option;
        private String user_option;
        private String translation;
        private String answer_detail;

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

        public String getUser_option() {
            return user_option;
        }

        public void setUser_option(String user_option) {
            this.user_option = user_option;
        }

        public String getTranslation() {
            return translation;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public String getAnswer_detail() {
            return answer_detail;
        }

        public void setAnswer_detail(String answer_detail) {
            this.answer_detail = answer_detail;
        }
    }
}
