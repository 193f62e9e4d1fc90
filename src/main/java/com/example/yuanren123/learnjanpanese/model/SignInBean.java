/*
 * Holds an int rc and an rv object with two int counters, energy_count and gold_count. Both
 * default to 0 when never set, and the setters accept any int, including negatives, with no
 * checks.
 */
package com.example.yuanren123.learnjanpanese.model;

public class SignInBean {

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

        private int energy_count;
        private int gold_count;

        public int getEnergy_count() {
            return energy_count;
        }

        public void setEnergy_count(int energy_count) {
            this.energy_count = energy_count;
        }

        public int getGold_count() {
            return gold_count;
        }

        public void setGold_count(int gold_count) {
            this.gold_count = gold_count;
        }
    }
}
