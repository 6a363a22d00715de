/*
 * Carries a category's id, title and image value, all set in the constructor and only read
 * afterwards through the three getters.
 */
package com.valrelia.datazone.bean;

/**
 * One category from the category-list JSON, built by CategoryFragmentActivity.
 */
public class ItemCategoryBean {
    private String category_uniqueID, title, category_image;

    public ItemCategoryBean(String category_uniqueID, String title, String category_image) {
        this.category_uniqueID = category_uniqueID;
        this.title = title;
        this.category_image = category_image;
    }

    public String getCategory_uniqueID() {
        return category_uniqueID;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory_image() {
        return category_image;
    }
}
