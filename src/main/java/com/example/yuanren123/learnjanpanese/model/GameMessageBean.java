/*
 * Nests a single RvBean that holds a list of DataBean entries, each a nickname, avatar, status and
 * apply_id kept as Strings. Reaching an entry means getRv().getData() then an index, and null is
 * possible at each level.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class GameMessageBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String nickname;
            private String avatar;
            /**
             * Kept as free text with no allowed values enforced here, so callers comparing it must
             * use equals and handle null.
             */
            private String status;
            /**
             * Also a String, so it is matched by text, not numerically.
             */
            private String apply_id;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getApply_id() {
                return apply_id;
            }

            public void setApply_id(String apply_id) {
                this.apply_id = apply_id;
            }
        }
    }
}
