package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the user's collected pictures (collection type 3); content is the picture's URL. */
public class StarPhotoBean extends EnvelopeBean<StarPhotoBean.StarPhotoMessage> {
    public static class StarPhotoMessage {
        private int totalPage;
        private List<StarPhoto> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<StarPhoto> getRows() {
            return rows;
        }

        public static class StarPhoto {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
