/*
 * Holds the about-us reply as Gson fills it: a single rv object with an integer version.
 */
package com.example.yuanren123.learnjanpanese.model;

public class AboutUsBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * A reply without a version leaves it 0.
         */
        private int version;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
