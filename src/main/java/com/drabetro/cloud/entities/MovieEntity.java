package com.drabetro.cloud.entities;

/** Event to the video tab about a film (no data; nothing posts it in this build). */
public class MovieEntity {
}
