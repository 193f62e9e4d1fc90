/*
 * Holds one RvBean whose only content is a ParamBean carrying a room_id string. Reaching it takes
 * getRv().getParam().getRoom_id(), and each step can return null.
 */
package com.example.yuanren123.learnjanpanese.model;

public class GetAdListBean1 {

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
             * Stored as text, so it is compared with equals, not ==.
             */
            private String room_id;

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }
        }
    }
}
