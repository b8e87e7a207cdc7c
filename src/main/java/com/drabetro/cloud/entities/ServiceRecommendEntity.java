/*
 * Keeps the service hall's data as two separate lists: categories, each with its own services, and
 * recommended services; nothing here links a recommended item to a category.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** The service hall: its categories of services and the recommended ones. */
public class ServiceRecommendEntity {
    private List<ServiceNameEntity> service_type;
    private List<ServiceTjEntity> recommends;

    public List<ServiceNameEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<ServiceNameEntity> service_type) {
        this.service_type = service_type;
    }

    public List<ServiceTjEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ServiceTjEntity> recommends) {
        this.recommends = recommends;
    }
}
