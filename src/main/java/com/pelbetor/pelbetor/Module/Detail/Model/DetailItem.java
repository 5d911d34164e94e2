package com.pelbetor.pelbetor.Module.Detail.Model;

/**
 * One row of the detail list: an icon, a title and a value shown in a colour (both given as
 * resource ids).
 */
public class DetailItem {
    private String key;
    private int image;
    private String title;
    private String value;
    private int color;

    public DetailItem(String key, int image, String title, String value, int color) {
        this.key = key;
        this.image = image;
        this.title = title;
        this.value = value;
        this.color = color;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
