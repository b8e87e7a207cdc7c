/*
 * Serializable model made of a slide entity, a version string and a list of ModuleList sections.
 * Each section has an id, a title, a list of NewItem entries and two lists with an open element
 * type. The getters return the stored list references themselves, so changes made through them
 * affect this object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class MovieListEntity implements Serializable{

    private SlideNewsEntity slide;
    private String version;
    private List<ModuleList> lists;

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ModuleList> getLists() {
        return lists;
    }

    public void setLists(List<ModuleList> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "MovieListEntity{" +
                "slide=" + slide +
                ", version='" + version + '\'' +
                ", lists=" + lists +
                '}';
    }

    /**
     * Static and nested, so it can be created and serialized without an enclosing MovieListEntity.
     * Serialization succeeds only if the elements held in its lists are serializable too.
     */
    public static class ModuleList implements Serializable {

        private int listid;
        private String title;
        /**
         * The wildcard leaves the element type open, so readers can only take elements out as
         * Object.
         */
        private List<?> service;
        private List<NewItem> lists;
        private List<?> ctmedia;

        public int getListid() {
            return listid;
        }

        public void setListid(int listid) {
            this.listid = listid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<?> getService() {
            return service;
        }

        public void setService(List<?> service) {
            this.service = service;
        }

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }

        public List<?> getCtmedia() {
            return ctmedia;
        }

        public void setCtmedia(List<?> ctmedia) {
            this.ctmedia = ctmedia;
        }

        @Override
        public String toString() {
            return "ModuleList{" +
                    "title='" + title + '\'' +
                    ", service=" + service +
                    ", lists=" + lists +
                    ", ctmedia=" + ctmedia +
                    '}';
        }

    }
}
