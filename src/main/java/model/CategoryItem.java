/*
 * Holds a category's id and name, fixed at construction, and whether it is unfolded. The unfolded
 * state is the only value setUnfold can change.
 */
package model;

/**
 * 分类项：id、名称、是否展开
 */
public class CategoryItem {
    private int id;
    private String name;
    private boolean isUnfold;

    public CategoryItem(int id, String name, boolean isUnfold) {
        this.id = id;
        this.name = name;
        this.isUnfold = isUnfold;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isUnfold() {
        return isUnfold;
    }

    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }
}
