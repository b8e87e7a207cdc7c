package com.drabetro.cloud.listener;

/**
 * Told when the reader picks a value in a filter row: the row's type, the value's category (genres), its
 * position in the row and its label.
 */
public interface FilterListener {
    void onFilterClick(String type, String category, int position, String title);
}
