package com.telvelor.Facebook;

/**
 * One friend row: the name shown, the picture and the account id.
 */
public class FacebookModel {
    private String name;
    private String image;
    private String id;

    public FacebookModel(String name, String image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}
