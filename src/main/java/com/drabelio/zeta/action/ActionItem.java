/*
 * Mutable holder for one action: a name, a type code and a category, set through setters with no
 * validation; a new item has a null name and a zero type and category.
 */
package com.drabelio.zeta.action;

public class ActionItem {

    private String  name;
    private int  type;
    private  int category;
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setCategory(int category) {
        this.category = category;
    }
    public int getCategory() {
        return category;
    }
}
