/*
 * Holds one lesson's detail: a class_id string and an int role_id nested in RvBean.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MyLessonDetailBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String class_id;
        /**
         * Because role_id is an int, it reads 0 when never set, which cannot be told apart from a
         * real role_id of 0.
         */
        private int role_id;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public int getRole_id() {
            return role_id;
        }

        public void setRole_id(int role_id) {
            this.role_id = role_id;
        }
    }
}
