/*
 * Holds a summary record (RvBean) with three count strings, a rule string and a list of
 * DetailDataBean entries, each entry giving a source type, count and creation time. All values are
 * strings held as given, so any arithmetic, such as comparing totals, needs parsing by the caller.
 * Nothing here ties the totals to the detail entries.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CoinBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private List<DetailDataBean> detail_data;
        /**
         * The counts are text, so "" or a non-number reaches callers unchanged; for "12" a caller
         * must parse it to get 12.
         */
        private String now_count;
        private String in_count;
        private String out_count;
        private String rule;

        public List<DetailDataBean> getDetail_data() {
            return detail_data;
        }

        public void setDetail_data(List<DetailDataBean> detail_data) {
            this.detail_data = detail_data;
        }

        public String getNow_count() {
            return now_count;
        }

        public void setNow_count(String now_count) {
            this.now_count = now_count;
        }

        public String getIn_count() {
            return in_count;
        }

        public void setIn_count(String in_count) {
            this.in_count = in_count;
        }

        public String getOut_count() {
            return out_count;
        }

        public void setOut_count(String out_count) {
            this.out_count = out_count;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        /**
         * One entry in detail_data; its count is also a string and is never summed into the totals
         * above.
         */
        public static class DetailDataBean {

            private String source_type;
            private String count;
            private String createtime;

            public String getSource_type() {
                return source_type;
            }

            public void setSource_type(String source_type) {
                this.source_type = source_type;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }
        }
    }
}
