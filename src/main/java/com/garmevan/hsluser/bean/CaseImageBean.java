/*
 * Holds a case's pictures grouped by room: each CaseImage has the room's name and its image URLs.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.util.List;

/** A case's pictures, by the room they show. */
public class CaseImageBean extends EnvelopeBean<List<CaseImageBean.CaseImage>> {
    /**
     * Serializing a CaseImage also writes its images list, so ImagesBean must stay Serializable as
     * well.
     */
    public static class CaseImage implements Serializable {
        private String name;
        private List<ImagesBean> images;

        public String getName() {
            return name;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean implements Serializable {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
