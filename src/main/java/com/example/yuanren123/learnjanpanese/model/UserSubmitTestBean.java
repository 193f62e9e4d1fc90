/*
 * Wraps an int rc and an RvBean holding two ints, grade and time_cost, which default to 0 until
 * set; getRv() is null until setRv runs.
 */
package com.example.yuanren123.learnjanpanese.model;

public class UserSubmitTestBean {


    /**
     * rc : 0
     * rv : {"grade":100,"time_cost":30}
     */

    private int rc;
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {
        /**
         * grade : 100
         * time_cost : 30
         */

        private int grade;
        /**
         * The sample values, grade 100 and time_cost 30, are examples, not bounds; the setters
         * store any int.
         */
        private int time_cost;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getTime_cost() {
            return time_cost;
        }

        public void setTime_cost(int time_cost) {
            this.time_cost = time_cost;
        }
    }
}
