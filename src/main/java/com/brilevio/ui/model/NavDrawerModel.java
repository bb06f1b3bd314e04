package com.brilevio.ui.model;

/** One navigation drawer row: an icon and its label. */
public class NavDrawerModel {
    private int img;
    private String text;

    public NavDrawerModel(int img, String text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
