package com.drabetro.cloud.blackvideoList.entity;

import java.util.ArrayList;

/** A channel's programmes of one day (TV replay). */
public class WholevideoEntity {
    /**
     * Null until assigned. The programmes keep the order they were put in.
     */
    public ArrayList<WholeVideoItemEntity> list;
}
