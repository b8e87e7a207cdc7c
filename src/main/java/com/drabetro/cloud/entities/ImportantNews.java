package com.drabetro.cloud.entities;

/** An important news item (a push); a row with only a category name is its section's title. */
public class ImportantNews extends NewItem {
    /**
     * Set on a section-title row, whose other fields stay empty.
     */
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
