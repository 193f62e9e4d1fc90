/*
 * Wraps a list of RvBean entries, each pairing a question_id with a source string; both are kept
 * as text exactly as set.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class HearingTestBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String question_id;
        /**
         * Plain text with no check on its form; it is null until set.
         */
        private String source;

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
