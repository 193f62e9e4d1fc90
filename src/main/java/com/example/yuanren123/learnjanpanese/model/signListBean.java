/*
 * Wraps an int rc and an RvBean holding an int sign_count and a list of SignDataBean entries, each
 * an energy and gold pair. getRv() and getSign_data() return null until they are set.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class signListBean {

    /**
     * rc : 0
     * rv : {"sign_count":7,"sign_data":[{"energy":0,"gold":100},{"energy":0,"gold":200},{"energy":0,"gold":300,"decoration":"签到返回一个装饰物名字的array"},{"energy":0,"gold":400},{"energy":0,"gold":500},{"energy":0,"gold":600},{"energy":0,"gold":700,"decoration":"签到返回一个装饰物名字的array"}]}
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
         * sign_count : 7
         * sign_data : [{"energy":0,"gold":100},{"energy":0,"gold":200},{"energy":0,"gold":300,"decoration":"签到返回一个装饰物名字的array"},{"energy":0,"gold":400},{"energy":0,"gold":500},{"energy":0,"gold":600},{"energy":0,"gold":700,"decoration":"签到返回一个装饰物名字的array"}]
         */

        private int sign_count;
        /**
         * The setter keeps the caller's list reference without copying it. Nothing here ties the
         * list's size to sign_count, so bound an index by size() rather than by sign_count. For
         * example, sign_count 7 with a 5-item list would make get(6) throw
         * IndexOutOfBoundsException.
         */
        private List<SignDataBean> sign_data;

        public int getSign_count() {
            return sign_count;
        }

        public void setSign_count(int sign_count) {
            this.sign_count = sign_count;
        }

        public List<SignDataBean> getSign_data() {
            return sign_data;
        }

        public void setSign_data(List<SignDataBean> sign_data) {
            this.sign_data = sign_data;
        }

        /**
         * Only energy and gold have fields here, so other keys in an entry, such as the decoration
         * text in the sample above, have nowhere to land in this class.
         */
        public static class SignDataBean {
            /**
             * energy : 0
             * gold : 100
             */

            private int energy;
            private int gold;

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }
        }
    }
}
