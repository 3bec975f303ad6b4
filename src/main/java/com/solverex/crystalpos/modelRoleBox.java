package com.solverex.crystalpos;

/**
 * Check-box row of the role lists: the role title, whether it is ticked and whether it is locked.
 */
public class modelRoleBox {

    private String title = "";
    private boolean selected = false;
    private boolean disable = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
