/*
 * Pairs a boolean state with a PlatformMainEntity payload, each with a plain getter and setter;
 * unlike the other entities here it is not Serializable.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;

public class PlatformWebEntity {
    private boolean state;
    private PlatformMainEntity data;

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(PlatformMainEntity data) {
        this.data = data;
    }

    public boolean isState() {
        return state;
    }

    public PlatformMainEntity getData() {
        return data;
    }
}
