/*
 * Holds a friend the user may share a post with, plus a checked flag that the share list toggles.
 */
package com.telvelor.Public;

/**
 * A friend the user can share a post with.
 */
public class share_with_model {
    String Id;
    String facebookid;
    String picture;
    String fullname;
    /**
     * Not a constructor argument, so every friend starts unchecked; Share_with_Adapter reads and
     * writes it.
     */
    boolean checked;

    public share_with_model(String Id, String facebookid, String picture, String fullname) {
        this.Id = Id;
        this.facebookid = facebookid;
        this.picture = picture;
        this.fullname = fullname;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return fullname;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
