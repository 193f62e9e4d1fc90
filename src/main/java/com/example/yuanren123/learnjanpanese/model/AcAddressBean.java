/*
 * Carries one address record from a server reply under rv: a name, a phone, a detail line, three
 * level strings and an id, every one held as text.
 */
package com.example.yuanren123.learnjanpanese.model;

public class AcAddressBean {

    /**
     * Null when the reply has no rv key, so callers check it before reading fields.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Field names match the reply's keys exactly, since Gson maps them by name; renaming a
         * field breaks that mapping.
         */
        private String user_name;
        private String user_phone;
        /**
         * The detail line is kept apart from the three levels and is never combined with them
         * here.
         */
        private String detail;
        /**
         * The three levels are separate strings, filled only if the reply names each key.
         */
        private String level1;
        private String level2;
        private String level3;
        /**
         * The id is kept as text, so it is compared and sent back as a string.
         */
        private String address_id;

        /**
         * Plain accessors; any key absent from the reply reads back as null.
         */
        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getLevel1() {
            return level1;
        }

        public void setLevel1(String level1) {
            this.level1 = level1;
        }

        public String getLevel2() {
            return level2;
        }

        public void setLevel2(String level2) {
            this.level2 = level2;
        }

        public String getLevel3() {
            return level3;
        }

        public void setLevel3(String level3) {
            this.level3 = level3;
        }

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }
    }
}
