/*
 * Holds an item's name and the id of the category it belongs to; both are fixed at construction.
 */
package model;

/**
 * 条目：名称及所属分类 id
 */
public class BookItem {
    private String name;
    private int categoryId;

    public BookItem(String name, int categoryId) {
        this.name = name;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
