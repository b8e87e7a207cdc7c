/*
 * Pairs a category name with the services under it; both are plain fields, null until set, and the
 * list is returned as stored, not copied.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** A category of the service hall and its services. */
public class ServiceNameEntity {
    private String name;
    private List<ServiceListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getServices() {
        return services;
    }

    public void setServices(List<ServiceListEntity> services) {
        this.services = services;
    }
}
