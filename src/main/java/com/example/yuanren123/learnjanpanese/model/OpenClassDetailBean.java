/*
 * Holds an int rc and an rv object with one room record plus a list of DetailImageDataBean
 * entries, all exposed through plain getters and setters. The nested RvBean is declared before the
 * outer fields, which has no effect on behaviour. Fields start as 0 or null. Setters store values
 * without checks, and getters return the same references.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class OpenClassDetailBean {
    public static class RvBean {

        private String room_id;
        private String room_title;
        private String start_time;
        /**
         * is_reserve is a String, not a boolean; compare with the constant first
         * (constant.equals(getIs_reserve())) so a null value yields false instead of a
         * NullPointerException.
         */
        private String is_reserve;
        /**
         * Stored and returned by reference, so edits to the list from getDetail_image_data change
         * this bean; it may be null.
         */
        private List<DetailImageDataBean> detail_image_data;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_title() {
            return room_title;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getIs_reserve() {
            return is_reserve;
        }

        public void setIs_reserve(String is_reserve) {
            this.is_reserve = is_reserve;
        }

        public List<DetailImageDataBean> getDetail_image_data() {
            return detail_image_data;
        }

        public void setDetail_image_data(List<DetailImageDataBean> detail_image_data) {
            this.detail_image_data = detail_image_data;
        }

        public static class DetailImageDataBean {

            private String image_id;
            private String live_id;
            private String detail_image;
            /**
             * flag is free text with no enforced values, and live_id is just a stored String that
             * nothing here resolves.
             */
            private String flag;

            public String getImage_id() {
                return image_id;
            }

            public void setImage_id(String image_id) {
                this.image_id = image_id;
            }

            public String getLive_id() {
                return live_id;
            }

            public void setLive_id(String live_id) {
                this.live_id = live_id;
            }

            public String getDetail_image() {
                return detail_image;
            }

            public void setDetail_image(String detail_image) {
                this.detail_image = detail_image;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }
        }
    }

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
}
