package com.drabetro.cloud.entities;

/** A service of the service hall: its name, icon and address ({@code local}: an address of the app's own screens). */
public class ServiceListEntity {
    private String name;
    private String ico;
    private String from;
    /**
     * False until set, so an address counts as outside the app unless marked.
     */
    private boolean local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
