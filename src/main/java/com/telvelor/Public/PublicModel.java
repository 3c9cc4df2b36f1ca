/*
 * Carries one public-feed post as nine string fields set once through the constructor; only the
 * sender id, picture, name, message body, action and post id have getters.
 */
package com.telvelor.Public;

/**
 * One post of the public feed, as the backend sends it.
 */
public class PublicModel {
    /**
     * The fields are package-private, so code in com.telvelor.Public can read those without
     * getters, such as date_created, directly.
     */
    String sender_id;
    String sender_facebook_id;
    String sender_picture;
    String sender_name;
    String message_body;
    String date_created;
    String receiver_id;
    String action;
    String post_id;

    /**
     * The arguments follow the field order; all nine are strings, so a swapped pair still
     * compiles.
     */
    public PublicModel(String sender_id, String sender_facebook_id, String sender_picture, String sender_name, String message_body,
                       String date_created, String receiver_id, String action, String post_id) {
        this.sender_id = sender_id;
        this.sender_facebook_id = sender_facebook_id;
        this.sender_picture = sender_picture;
        this.sender_name = sender_name;
        this.message_body = message_body;
        this.date_created = date_created;
        this.receiver_id = receiver_id;
        this.action = action;
        this.post_id = post_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_picture() {
        return sender_picture;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getMessage_body() {
        return message_body;
    }

    public String getAction() {
        return action;
    }

    public String getPost_id() {
        return post_id;
    }
}
