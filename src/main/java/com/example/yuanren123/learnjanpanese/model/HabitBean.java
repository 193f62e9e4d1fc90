/*
 * Carries an int rc and an RvBean of eight String settings alongside a uid. Each setting is
 * independent text whose only default is null, so a reader must supply its own fallback when a
 * value is missing. The accessors are declared in a different order from the fields, which has no
 * effect on behavior.
 */
package com.example.yuanren123.learnjanpanese.model;

public class HabitBean {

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
         * uid is a String, so compare it with equals rather than ==.
         */
        private String uid;
        private String cnshow;
        private String cnmodel;
        private String imgtranslate;
        private String wordtranslate;
        private String listen;
        private String tipring;
        /**
         * speed is text, so using it as a number means parsing: Float.parseFloat("1.5") gives
         * 1.5f, while null throws NullPointerException.
         */
        private String speed;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCnshow() {
            return cnshow;
        }

        public void setCnshow(String cnshow) {
            this.cnshow = cnshow;
        }

        public String getCnmodel() {
            return cnmodel;
        }

        public void setCnmodel(String cnmodel) {
            this.cnmodel = cnmodel;
        }

        public String getListen() {
            return listen;
        }

        public void setListen(String listen) {
            this.listen = listen;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getImgtranslate() {
            return imgtranslate;
        }

        public void setImgtranslate(String imgtranslate) {
            this.imgtranslate = imgtranslate;
        }

        public String getWordtranslate() {
            return wordtranslate;
        }

        public void setWordtranslate(String wordtranslate) {
            this.wordtranslate = wordtranslate;
        }

        public String getTipring() {
            return tipring;
        }

        public void setTipring(String tipring) {
            this.tipring = tipring;
        }
    }
}
