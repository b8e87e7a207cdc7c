/*
 * Lists the uploaded images for the page, each as an Imgs entry with its creation time, size,
 * address and place. The place reuses JsSdkLocationEntity.JSLocation, so picture and location
 * answers share one shape. The class holds plain data only; nothing is computed or checked.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** Uploaded images as the web page gets them (answer to photoSelect): complete or failed, and each image. */
public class JsSdkPictureEntity {
    private String status;
    /**
     * Null until set, so readers check it before iterating.
     */
    private List<Imgs> imgs;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Imgs> getImgs() {
        return imgs;
    }

    public void setImgs(List<Imgs> imgs) {
        this.imgs = imgs;
    }

    public static class Imgs {
        private long createAt;
        private double size;
        private String url;
        /**
         * Stays null when an image carries no place.
         */
        private JsSdkLocationEntity.JSLocation location;

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public JsSdkLocationEntity.JSLocation getLocation() {
            return location;
        }

        public void setLocation(JsSdkLocationEntity.JSLocation location) {
            this.location = location;
        }
    }
}
