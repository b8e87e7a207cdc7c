package com.drabetro.cloud.broken.entities;

/** The citizen-report module's settings as its list hands them to each row (they come with the module's screens). */
public class NewsBrokeSettingItem {
}
