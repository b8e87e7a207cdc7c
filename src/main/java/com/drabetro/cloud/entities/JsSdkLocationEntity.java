/*
 * Pairs a status with a nested JSLocation that holds coordinates and place names. Both are plain
 * data with getters and setters, and nothing is computed here. Nothing ties the two fields
 * together, so a status can arrive with a null location.
 */
package com.drabetro.cloud.entities;

/** The device's location as the web page gets it (answer to locationGetInfo): complete or failed, and where. */
public class JsSdkLocationEntity {
    /**
     * Kept as a String, so any value that is set reaches the page unchanged.
     */
    private String status;
    private JSLocation location;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JSLocation getLocation() {
        return location;
    }

    public void setLocation(JSLocation location) {
        this.location = location;
    }

    /**
     * Static, so it can be created without an enclosing answer. JsSdkPictureEntity reuses it for
     * each image's place, so a change here changes both answers.
     */
    public static class JSLocation {
        /**
         * Coordinates are doubles that default to 0.0, so an unset location reads as 0,0 rather
         * than as missing.
         */
        private double latitude;
        private double longitude;
        private String country;
        private String area;
        private String city;
        private String address;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
