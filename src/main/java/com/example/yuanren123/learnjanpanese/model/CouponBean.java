/*
 * Groups coupons into four separate lists of four nested types inside one RvBean. The first two
 * nested types share the same seven fields, including id and limit_condition; the last two share
 * five, without id or limit_condition. All money and time values are strings, so any comparison,
 * for instance whether an order total meets full_money, needs parsing outside this class. No
 * method moves a coupon between lists; each list is only replaced wholesale through its setter.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CouponBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Each list is independent and may be null or empty; nothing prevents the same coupon id
         * from appearing in two lists.
         */
        private List<NouseCouponsBean> nouse_coupons;
        private List<NotUseTimeCouponsBean> not_use_time_coupons;
        private List<UsedCouponsBean> used_coupons;
        private List<TimeOutCouponsBean> time_out_coupons;

        /**
         * Returns the held list itself, so adding or removing through the result changes this
         * bean.
         */
        public List<NouseCouponsBean> getNouse_coupons() {
            return nouse_coupons;
        }

        /**
         * Replaces the whole list reference; passing null clears it.
         */
        public void setNouse_coupons(List<NouseCouponsBean> nouse_coupons) {
            this.nouse_coupons = nouse_coupons;
        }

        public List<NotUseTimeCouponsBean> getNot_use_time_coupons() {
            return not_use_time_coupons;
        }

        public void setNot_use_time_coupons(List<NotUseTimeCouponsBean> not_use_time_coupons) {
            this.not_use_time_coupons = not_use_time_coupons;
        }

        public List<UsedCouponsBean> getUsed_coupons() {
            return used_coupons;
        }

        public void setUsed_coupons(List<UsedCouponsBean> used_coupons) {
            this.used_coupons = used_coupons;
        }

        public List<TimeOutCouponsBean> getTime_out_coupons() {
            return time_out_coupons;
        }

        /**
         * Replaces this list only; the other three lists are unaffected.
         */
        public void setTime_out_coupons(List<TimeOutCouponsBean> time_out_coupons) {
            this.time_out_coupons = time_out_coupons;
        }

        /**
         * Seven string fields; its shape matches NotUseTimeCouponsBean exactly, but the two are
         * separate types, so a value of one cannot go into the other's list without copying each
         * field.
         */
        public static class NouseCouponsBean {

            private String id;
            private String name;
            /**
             * Start and end are text with no format check; nothing here ensures that start
             * precedes end.
             */
            private String start_time;
            private String end_time;
            /**
             * Money amounts are strings: "10" and "10.00" are distinct values here, and parsing
             * and rounding are left to callers.
             */
            private String discount_money;
            /**
             * Also a string; comparing a total against it, e.g. 99 against "100", requires
             * converting it first, since a text comparison orders "99" after "100".
             */
            private String full_money;
            /**
             * Free text with no structure imposed here.
             */
            private String limit_condition;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDiscount_money() {
                return discount_money;
            }

            public void setDiscount_money(String discount_money) {
                this.discount_money = discount_money;
            }

            public String getFull_money() {
                return full_money;
            }

            public void setFull_money(String full_money) {
                this.full_money = full_money;
            }

            public String getLimit_condition() {
                return limit_condition;
            }

            public void setLimit_condition(String limit_condition) {
                this.limit_condition = limit_condition;
            }
        }

        /**
         * Same seven fields as NouseCouponsBean; edits to one class do not carry over to the
         * other.
         */
        public static class NotUseTimeCouponsBean {

            /**
             * Only this type and NouseCouponsBean carry an id, so only coupons in those two lists
             * can be identified by one.
             */
            private String id;
            private String name;
            private String start_time;
            private String end_time;
            private String discount_money;
            private String full_money;
            /**
             * Not present on the used or timed-out types.
             */
            private String limit_condition;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDiscount_money() {
                return discount_money;
            }

            public void setDiscount_money(String discount_money) {
                this.discount_money = discount_money;
            }

            public String getFull_money() {
                return full_money;
            }

            public void setFull_money(String full_money) {
                this.full_money = full_money;
            }

            public String getLimit_condition() {
                return limit_condition;
            }

            public void setLimit_condition(String limit_condition) {
                this.limit_condition = limit_condition;
            }
        }

        /**
         * Five fields, without id or limit_condition, so entries in used_coupons cannot be matched
         * back to an id from this data alone.
         */
        public static class UsedCouponsBean {

            private String name;
            private String start_time;
            private String end_time;
            /**
             * A text amount, parsed by callers as with the other coupon types.
             */
            private String discount_money;
            private String full_money;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDiscount_money() {
                return discount_money;
            }

            public void setDiscount_money(String discount_money) {
                this.discount_money = discount_money;
            }

            public String getFull_money() {
                return full_money;
            }

            public void setFull_money(String full_money) {
                this.full_money = full_money;
            }
        }

        /**
         * Same five fields as UsedCouponsBean, kept as a separate type.
         */
        public static class TimeOutCouponsBean {

            private String name;
            private String start_time;
            /**
             * End time as text; whether it has passed is not computed here.
             */
            private String end_time;
            private String discount_money;
            private String full_money;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDiscount_money() {
                return discount_money;
            }

            public void setDiscount_money(String discount_money) {
                this.discount_money = discount_money;
            }

            public String getFull_money() {
                return full_money;
            }

            public void setFull_money(String full_money) {
                this.full_money = full_money;
            }
        }
    }
}
