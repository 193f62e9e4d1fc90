/*
 * Wraps one RvBean whose only content is a list of time strings, stored and returned unchanged
 * with no parsing or checks.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ClockBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private List<String> time;

        public List<String> getTime() {
            return time;
        }

        public void setTime(List<String> time) {
            this.time = time;
        }
    }
}
