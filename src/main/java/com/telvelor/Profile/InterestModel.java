package com.telvelor.Profile;

/**
 * One interest: its name, its drawable and its 1-based id.
 */
public class InterestModel {
    private String text;
    private int image;
    private int id;

    public InterestModel(String text, int image, int id) {
        this.text = text;
        this.image = image;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public int getId() {
        return id;
    }
}
