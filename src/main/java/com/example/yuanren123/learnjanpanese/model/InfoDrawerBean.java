/*
 * Holds an int rc and an RvBean of three int counts: activeDays, wordsCount and bookCount. Because
 * they are primitives, each count reads 0 when never set, so an unset count cannot be told apart
 * from a real zero.
 */
package com.example.yuanren123.learnjanpanese.model;

public class InfoDrawerBean {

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

    /**
     * getRv returns null until setRv runs, so reading any count through it needs a null check
     * first.
     */
    public static class RvBean {

        private int activeDays;
        private int wordsCount;
        private int bookCount;

        public int getActiveDays() {
            return activeDays;
        }

        public void setActiveDays(int activeDays) {
            this.activeDays = activeDays;
        }

        public int getWordsCount() {
            return wordsCount;
        }

        public void setWordsCount(int wordsCount) {
            this.wordsCount = wordsCount;
        }

        public int getBookCount() {
            return bookCount;
        }

        public void setBookCount(int bookCount) {
            this.bookCount = bookCount;
        }
    }
}
