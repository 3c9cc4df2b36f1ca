/*
 * Holds one friend's card data in plain private fields with getters and setters. ProfileCard reads
 * the id, name, image, age, location, occupation and interest to fill the card and to record a
 * match.
 */
package com.telvelor.ConnectPeople;

/**
 * A friend shown on a swipe card. Plain fields, so Gson can fill it too.
 */
public class ProfileModel {
    /**
     * ProfileCard uses the id twice: to load the picture and as the value saved for a match.
     */
    private String id;
    private String facebookid;
    private String name;
    private String image;
    /**
     * Age is a primitive int, so a model that never gets setAge reads as 0 and the card shows the
     * name followed by ", 0".
     */
    private int age;
    private String location;
    private String occupation;
    private String interest;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
