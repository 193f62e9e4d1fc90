/*
 * Holds one RvBean whose ParamBean carries is_buy, lid, oprice, dprice and title as Strings,
 * reached through getRv().getParam(). It has the same rv-then-param nesting as GetAdListBean1 but
 * different param fields, so neither can stand in for the other.
 */
package com.example.yuanren123.learnjanpanese.model;

public class GetAdListBean2 {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public void setParam(ParamBean param) {
            this.param = param;
        }

        public static class ParamBean {

            /**
             * A String rather than a boolean, so tests on it compare text and must handle null.
             */
            private String is_buy;
            private String lid;
            /**
             * oprice and dprice are Strings, so any price arithmetic or comparison needs parsing
             * first.
             */
            private String oprice;
            private String dprice;
            private String title;

            public String getIs_buy() {
                return is_buy;
            }

            public void setIs_buy(String is_buy) {
                this.is_buy = is_buy;
            }

            public String getLid() {
                return lid;
            }

            public void setLid(String lid) {
                this.lid = lid;
            }

            public String getOprice() {
                return oprice;
            }

            public void setOprice(String oprice) {
                this.oprice = oprice;
            }

            public String getDprice() {
                return dprice;
            }

            public void setDprice(String dprice) {
                this.dprice = dprice;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
