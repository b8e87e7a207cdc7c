package com.drabetro.cloud.entities;

/** A recommended service, shown above the service hall's categories. */
public class ServiceTjEntity extends ServiceListEntity {
}
