/*
 * Carries a login result: an int code in rc and, nested in RvBean, a uid and a nickname as
 * strings. Getters return whatever the setters last stored, so rc reads 0 and rv reads null until
 * set.
 */
package com.example.yuanren123.learnjanpanese.model;

public class LoginSuccessBean {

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

        private String uid;
        private String nickname;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
