/*
 * Models one page of shared workshops inside the shared envelope reply: totalPage gives the page
 * count and each row a title, an image address and a street address, all as text.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the shared workshops. */
public class WorkshopWBean extends EnvelopeBean<WorkshopWBean.DataBean> {
    public static class DataBean {
        /**
         * The server's count of pages in all.
         */
        private int totalPage;
        private List<RowsBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String title;
            private String imageUrl;
            private String address;

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
