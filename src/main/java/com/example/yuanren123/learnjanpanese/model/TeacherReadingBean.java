/*
 * Holds a response in which an int rc sits beside an RvBean of five member counts. Callers read
 * the counts through getRv(), which stays null until setRv is called.
 */
package com.example.yuanren123.learnjanpanese.model;

public class TeacherReadingBean {


    /**
     * rc : 0
     * rv : {"class_member_count":1,"pushed_member_count":1,"checked_member_count":1,"no_pushed_member_count":1,"no_checked_member_count":2}
     */

    private int rc;
    /**
     * This is null until setRv runs, so calling getRv().getX() on a fresh instance throws
     * NullPointerException; check it first.
     */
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

    /**
     * Nested static class, so it can be built without an outer instance. Each count defaults to 0
     * when it is never set.
     */
    public static class RvBean {
        /**
         * class_member_count : 1
         * pushed_member_count : 1
         * checked_member_count : 1
         * no_pushed_member_count : 1
         * no_checked_member_count : 2
         */

        private int class_member_count;
        /**
         * The setters store each count as given and never check that a count is non-negative or
         * agrees with the others. In the sample above, pushed plus no-pushed is 2 while the class
         * count is 1, so code that derives one count from the others should not assume they add
         * up.
         */
        private int pushed_member_count;
        private int checked_member_count;
        private int no_pushed_member_count;
        private int no_checked_member_count;

        public int getClass_member_count() {
            return class_member_count;
        }

        public void setClass_member_count(int class_member_count) {
            this.class_member_count = class_member_count;
        }

        public int getPushed_member_count() {
            return pushed_member_count;
        }

        public void setPushed_member_count(int pushed_member_count) {
            this.pushed_member_count = pushed_member_count;
        }

        public int getChecked_member_count() {
            return checked_member_count;
        }

        public void setChecked_member_count(int checked_member_count) {
            this.checked_member_count = checked_member_count;
        }

        public int getNo_pushed_member_count() {
            return no_pushed_member_count;
        }

        public void setNo_pushed_member_count(int no_pushed_member_count) {
            this.no_pushed_member_count = no_pushed_member_count;
        }

        public int getNo_checked_member_count() {
            return no_checked_member_count;
        }

        public void setNo_checked_member_count(int no_checked_member_count) {
            this.no_checked_member_count = no_checked_member_count;
        }
    }
}
