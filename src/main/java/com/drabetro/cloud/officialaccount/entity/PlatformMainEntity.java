package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/** An official account's main page, as a web page hands it over ({@code PlatformWebEntity.data}). */
public class PlatformMainEntity implements Serializable {
}
