package com.drabetro.cloud.entities;

/**
 * A page of the videos that match the filter screen's values.
 */
public class FilterResultEntity extends NewsItemEntity {
}
