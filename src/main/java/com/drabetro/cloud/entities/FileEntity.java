package com.drabetro.cloud.entities;

/** An uploaded file as the upload server answers it: its address, video id and the identifier it was sent with. */
public class FileEntity {
    private String url;
    private String vid;
    /**
     * Echoes the identifier the file was sent with, so an answer can be matched to its upload.
     */
    private String file_identifier;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
