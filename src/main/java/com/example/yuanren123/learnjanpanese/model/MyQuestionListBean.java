/*
 * Holds a list of entries, each pairing a title with a lesson_id string. getRv returns the same
 * list reference setRv stored, and nothing is null-checked.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class MyQuestionListBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String title;
        private String lesson_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }
    }
}
