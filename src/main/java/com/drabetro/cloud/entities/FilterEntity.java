package com.drabetro.cloud.entities;

/**
 * The server's form of the video filters; the filter screen builds its own rows ({@link NewFilterEntity}).
 */
public class FilterEntity {
    /**
     * Empty: nothing of the server's filter form is read into this class.
     */
    public static class FilterBean {
    }
}
