package com.pririrex.tailbox.bean;

/**
 * 主菜单项: id picks the action in MainMenuFragment, icon and text are shown by MainMenuAdapter.
 */
public class MenuInfo {
    private int id;
    private int iconId;
    private String hintText;

    public MenuInfo(int id, int iconId, String hintText) {
        this.id = id;
        this.iconId = iconId;
        this.hintText = hintText;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public String getHintText() {
        return hintText;
    }
}
