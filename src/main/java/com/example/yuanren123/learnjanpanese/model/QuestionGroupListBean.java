/*
 * Holds a list of RvBean entries, each made of three strings, group_id, group_name and
 * continue_flag, exposed through plain accessors.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class QuestionGroupListBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String group_id;
        private String group_name;
        /**
         * continue_flag is kept as text and may be null. Comparing with a constant on the left, as
         * in the constant's equals(getContinue_flag()), avoids a NullPointerException when it was
         * never set.
         */
        private String continue_flag;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getContinue_flag() {
            return continue_flag;
        }

        public void setContinue_flag(String continue_flag) {
            this.continue_flag = continue_flag;
        }
    }
}
