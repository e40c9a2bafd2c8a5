package com.lanmebex.itbullsjava.models;

/**
 * One row of the main screen's menu: its picture, its shown name and the action it starts.
 */
public class MainListItemData {

    private int image;
    private String name;
    private ItemAction itemActionId;

    public MainListItemData(int image, String name, ItemAction itemActionId) {
        this.image = image;
        this.name = name;
        this.itemActionId = itemActionId;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public ItemAction getItemActionId() {
        return itemActionId;
    }
}
