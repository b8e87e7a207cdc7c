package com.drabetro.cloud.entities;

/**
 * The event posted when the reader changes the text size; subscribers get it in {@code afterTextSizeChange}.
 */
public class EBTextSizeEntity {
}
