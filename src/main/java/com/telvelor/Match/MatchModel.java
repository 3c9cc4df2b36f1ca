/*
 * Holds one match record as plain strings: a matcher with id, facebook id, picture and date, and
 * two matched people, each with id, facebook id, picture, full name, date and status, plus a match
 * type and two response ids. Values come in through the all-fields constructor, or through the
 * no-argument constructor followed by setters. They are read back through the getters or directly
 * as package-private fields, and nothing is validated or converted on the way.
 */
package com.telvelor.Match;

/**
 * Package-private, so only code in the same package can create or read it; the fields carry no
 * access modifier, so such code can also read them without the getters.
 */
class MatchModel {

    /**
     * Fields for the person who made the match; the matchone and matchtwo groups below repeat the
     * same pattern for each matched person, adding a full name and a status.
     */
    String matcherid;
    String matcherfacebookid;
    String matcherpicture;
    String matcherdate;
    String matchoneid;
    String matchonefacebookid;
    String matchonepicture;
    String matchonefullname;
    String matchonedate;
    String matchonestatus;
    String matchtwoid;
    String matchtwofacebookid;
    String matchtwopicture;
    String matchtwofullname;
    String matchtwodate;
    String matchtwostatus;
    /**
     * Stored as an opaque string; no value of it is checked anywhere in this class.
     */
    String match_type;
    /**
     * Response ids for the first and second matched person respectively, set only through the
     * constructor or their setters.
     */
    String responseoneid;
    String responsetwoid;

    /**
     * Arguments come in a different order from the field declarations: both full names come last,
     * after responsetwoid, so matchonefullname is argument 18 and matchtwofullname is argument 19.
     * All 19 parameters are Strings, so a swapped argument still compiles without warning, and
     * callers must follow this order exactly.
     */
    public MatchModel(String matcherid, String matcherfacebookid, String matcherpicture, String matcherdate, String matchoneid, String
            matchonefacebookid, String matchonepicture, String matchonedate, String matchonestatus, String matchtwoid, String matchtwofacebookid,
                      String matchtwopicture, String matchtwodate, String matchtwostatus, String match_type, String responseoneid,
                      String responsetwoid, String matchonefullname, String matchtwofullname) {
        this.matcherid = matcherid;
        this.matcherfacebookid = matcherfacebookid;
        this.matcherpicture = matcherpicture;
        this.matcherdate = matcherdate;
        this.matchoneid = matchoneid;
        this.matchonefacebookid = matchonefacebookid;
        this.matchonepicture = matchonepicture;
        this.matchonefullname = matchonefullname;
        this.matchonedate = matchonedate;
        this.matchonestatus = matchonestatus;
        this.matchtwoid = matchtwoid;
        this.matchtwofacebookid = matchtwofacebookid;
        this.matchtwopicture = matchtwopicture;
        this.matchtwofullname = matchtwofullname;
        this.matchtwodate = matchtwodate;
        this.matchtwostatus = matchtwostatus;
        this.match_type = match_type;
        this.responseoneid = responseoneid;
        this.responsetwoid = responsetwoid;
    }

    /**
     * Leaves every field null; callers must fill the record through the setters before any getter
     * returns a value.
     */
    public MatchModel() {
    }

    public String getMatcherid() {
        return matcherid;
    }

    public void setMatcherid(String matcherid) {
        this.matcherid = matcherid;
    }

    public String getMatcherfacebookid() {
        return matcherfacebookid;
    }

    public void setMatcherfacebookid(String matcherfacebookid) {
        this.matcherfacebookid = matcherfacebookid;
    }

    public String getMatcherpicture() {
        return matcherpicture;
    }

    public void setMatcherpicture(String matcherpicture) {
        this.matcherpicture = matcherpicture;
    }

    public String getMatcherdate() {
        return matcherdate;
    }

    public void setMatcherdate(String matcherdate) {
        this.matcherdate = matcherdate;
    }

    public String getMatchoneid() {
        return matchoneid;
    }

    public void setMatchoneid(String matchoneid) {
        this.matchoneid = matchoneid;
    }

    public String getMatchonefacebookid() {
        return matchonefacebookid;
    }

    public void setMatchonefacebookid(String matchonefacebookid) {
        this.matchonefacebookid = matchonefacebookid;
    }

    public String getMatchonepicture() {
        return matchonepicture;
    }

    public void setMatchonepicture(String matchonepicture) {
        this.matchonepicture = matchonepicture;
    }

    public String getMatchonedate() {
        return matchonedate;
    }

    public void setMatchonedate(String matchonedate) {
        this.matchonedate = matchonedate;
    }

    public String getMatchonestatus() {
        return matchonestatus;
    }

    public void setMatchonestatus(String matchonestatus) {
        this.matchonestatus = matchonestatus;
    }

    public String getMatchtwoid() {
        return matchtwoid;
    }

    public void setMatchtwoid(String matchtwoid) {
        this.matchtwoid = matchtwoid;
    }

    public String getMatchtwofacebookid() {
        return matchtwofacebookid;
    }

    public void setMatchtwofacebookid(String matchtwofacebookid) {
        this.matchtwofacebookid = matchtwofacebookid;
    }

    public String getMatchtwopicture() {
        return matchtwopicture;
    }

    public void setMatchtwopicture(String matchtwopicture) {
        this.matchtwopicture = matchtwopicture;
    }

    public String getMatchtwodate() {
        return matchtwodate;
    }

    public void setMatchtwodate(String matchtwodate) {
        this.matchtwodate = matchtwodate;
    }

    public String getMatchtwostatus() {
        return matchtwostatus;
    }

    public void setMatchtwostatus(String matchtwostatus) {
        this.matchtwostatus = matchtwostatus;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public String getResponseoneid() {
        return responseoneid;
    }

    public void setResponseoneid(String responseoneid) {
        this.responseoneid = responseoneid;
    }

    public String getResponsetwoid() {
        return responsetwoid;
    }

    public void setResponsetwoid(String responsetwoid) {
        this.responsetwoid = responsetwoid;
    }

    /**
     * Full-name accessors; like the rest, they store and return the value unchanged, including
     * null.
     */
    public String getMatchonefullname() {
        return matchonefullname;
    }

    public void setMatchonefullname(String matchonefullname) {
        this.matchonefullname = matchonefullname;
    }

    public String getMatchtwofullname() {
        return matchtwofullname;
    }

    public void setMatchtwofullname(String matchtwofullname) {
        this.matchtwofullname = matchtwofullname;
    }
}
