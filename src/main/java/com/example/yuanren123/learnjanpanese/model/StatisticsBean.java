/*
 * Holds an int rc and an rv object with four counters of mixed types: rcount, activeDays and
 * tcount are ints defaulting to 0, while wcount is a String that starts null. Combining them needs
 * wcount parsed first; for example, Integer.parseInt("5") plus an rcount of 3 gives 8, and parsing
 * a null wcount throws NumberFormatException.
 */
package com.example.yuanren123.learnjanpanese.model;

public class StatisticsBean {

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

        private int rcount;
        private String wcount;
        private int activeDays;
        private int tcount;

        public int getRcount() {
            return rcount;
        }

        public void setRcount(int rcount) {
            this.rcount = rcount;
        }

        public String getWcount() {
            return wcount;
        }

        public void setWcount(String wcount) {
            this.wcount = wcount;
        }

        public int getActiveDays() {
            return activeDays;
        }

        public void setActiveDays(int activeDays) {
            this.activeDays = activeDays;
        }

        public int getTcount() {
            return tcount;
        }

        public void setTcount(int tcount) {
            this.tcount = tcount;
        }
    }
}
