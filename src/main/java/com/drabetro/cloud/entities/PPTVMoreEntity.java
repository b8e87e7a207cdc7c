package com.drabetro.cloud.entities;

/**
 * A page of the videos of a channel module's list (the "more" screen).
 */
public class PPTVMoreEntity extends NewsItemEntity {
}
