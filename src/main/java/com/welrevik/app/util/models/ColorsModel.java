package com.welrevik.app.util.models;

/**
 * One tile of the vehicle colour grid: the fill colour, the colour of its label, and the label.
 */
public class ColorsModel {

    private int color;
    private int textColor;
    private String text;

    public ColorsModel() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
