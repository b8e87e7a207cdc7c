package com.drabetro.cloud.entities;

/** A file picked for upload (its fields come with the upload screens). */
public class UploadFileEntity {
}
