/*
 * A plain data holder for a list of rows, each keeping a room id and a live type as strings. The
 * room id has a getter but no setter, unlike the live type.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class LiveBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String room_id;
        private String live_type;

        public String getRoom_id() {
            return room_id;
        }

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }
    }
}
