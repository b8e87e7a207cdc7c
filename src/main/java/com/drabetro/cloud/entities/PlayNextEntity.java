/*
 * Serializable holder for a PPTVDetailsEntity, a list position and a category. Each constructor
 * fills only some fields: (position, category) leaves entity null, (entity, position) leaves
 * category null, and the no-argument one leaves both null with position 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PlayNextEntity implements Serializable {
    /**
     * Serializing this object succeeds only if the stored PPTVDetailsEntity is itself
     * serializable.
     */
    private PPTVDetailsEntity entity;
    private int position;
    private String category;

    public String getCategory() {
        return category;
    }

    public PlayNextEntity(int position, String category) {
        this.position = position;
        this.category = category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public PlayNextEntity() {
    }

    public PlayNextEntity(PPTVDetailsEntity entity, int position) {
        this.entity = entity;
        this.position = position;
    }

    public PPTVDetailsEntity getEntity() {
        return entity;
    }

    public void setEntity(PPTVDetailsEntity entity) {
        this.entity = entity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
