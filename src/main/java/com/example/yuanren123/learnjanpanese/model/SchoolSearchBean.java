/*
 * Holds a list of RvBean entries, each a school_id and school_name string pair that is read and
 * replaced through plain accessors. The list and both strings stay null until their setters are
 * called.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class SchoolSearchBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String school_id;
        private String school_name;

        public String getSchool_id() {
            return school_id;
        }

        public void setSchool_id(String school_id) {
            this.school_id = school_id;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }
    }
}
