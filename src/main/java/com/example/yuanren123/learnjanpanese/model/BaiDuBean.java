/*
 * Holds a list of TransResultBean entries, each a src string with its dst string, set and read
 * through plain accessors.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class BaiDuBean {

    private List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public void setTrans_result(List<TransResultBean> trans_result) {
        this.trans_result = trans_result;
    }

    public static class TransResultBean {

        /**
         * Each entry keeps one src together with its dst. The bean never checks that either value
         * is set, so either may be null.
         */
        private String src;
        private String dst;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }
    }
}
