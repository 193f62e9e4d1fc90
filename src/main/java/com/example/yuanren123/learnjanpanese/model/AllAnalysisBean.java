/*
 * Wraps a list of RvBean entries, each with three String fields, through plain accessors that
 * store and return values without checks or conversions.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class AllAnalysisBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Held as a String, not a number, so sorting entries by it as text puts "10" before "2". A
         * caller that needs numeric order must parse it first.
         */
        private String serial_number;
        private String title;
        private String question_id;

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }
    }
}
