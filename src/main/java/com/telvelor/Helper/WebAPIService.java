/*
 * Retrofit interface for the backend, where each method is an asynchronous POST to a path under
 * the endpoint that RestService sets. Bodies are serialized by the adapter's converter, which is
 * Gson by default in this Retrofit version. Because the methods return void and take a Callback,
 * each call returns at once and the result or error arrives in the callback. Single records come
 * back as a HashMap, row lists as an ArrayList of HashMaps, and status results as a String or
 * Integer.
 */
package com.telvelor.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

//region Authenticate service
public interface WebAPIService {
    /**
     * String arrays are sent as JSON arrays whose fields are positional, so element order is part
     * of the contract with the server.
     */
    @POST("/Authenticate/signup")
    void signup(@Body String[] data,Callback<HashMap<String,String>> callback);

    @POST("/Authenticate/AuthenticateEmailLogin")
    void AuthenticateEmailLogin(@Body String[] data,Callback<HashMap<String,String>> callback);

    /**
     * A plain String body is serialized as a quoted JSON string, not sent as raw text.
     */
    @POST("/Authenticate/AuthenticateFBLogin")
    void AuthenticateFBLogin(@Body String  access_token,Callback<HashMap<String,String>> callback);

    @POST("/Authenticate/Fbsignup")
    void Fbsignup(@Body HashMap<String, String> map,Callback<HashMap<String,String>> callback);

    //endregion

    //region Common service
    @POST("/Common/getActive")
    void getActive(@Body String  Id,Callback<String> callback);

    @POST("/Common/UpdateActive")
    void UpdateActive(@Body HashMap<String,String> map,Callback<String> callback);

    /**
     * Shares its name with the /Facebook method below; Java picks one by the argument's static
     * type, so a HashMap goes to /Common and an ArrayList goes to /Facebook.
     */
    @POST("/Common/AddFacebookFriends")
    void AddFacebookFriends(@Body HashMap<String,String> map,Callback<String> callback);

    @POST("/Common/GetID")
    void GetID(@Body String PhoneNo,Callback<HashMap<String,String>> callback);

    //endregion

    //region Connect People Service
    @POST("/ConnectPeople/GetFriends")
    void GetFriends(@Body String PhoneNo,Callback<ArrayList<HashMap<String, String>>> callback);

    /**
     * Sends one match record as a map and gets a string status back.
     */
    @POST("/ConnectPeople/SetMatch")
    void SetMatch(@Body HashMap<String, String> map,Callback<String> callback);
    //endregion

    //region Chat service
    @POST("/Chat/StoreMessage")
    void StoreMessage(@Body HashMap<String, String> map,Callback<String> callback);

    /**
     * Returns the stored messages as a list of row maps, one map per message.
     */
    @POST("/Chat/GetMessage")
    void GetMessage(@Body HashMap<String, String> map,Callback<ArrayList<HashMap<String, String>>> callback);
    //endregion

    //region Contact Service
    @POST("/Contacts/AddContacts")
    void AddContacts(@Body ArrayList<HashMap<String, String>> data,Callback<String> callback);

    /**
     * The user id is sent as a bare JSON string, like the other single-id lookups.
     */
    @POST("/Contacts/LoadContacts")
    void LoadContacts(@Body String userId , Callback<ArrayList<HashMap<String, String>>> callback);

    /**
     * Positional string array, like signup; the element order must match the server.
     */
    @POST("/Contacts/AddPhoneNumber")
    void AddPhoneNumber(@Body String [] data,Callback<String> callback);
    //endregion

    //region Facebook Service
    @POST("/Facebook/AddFacebookFriends")
    void AddFacebookFriends(@Body ArrayList<HashMap<String, String>> data,Callback<String> callback);

    /**
     * Returns the friends that the /Facebook AddFacebookFriends call stored for this user.
     */
    @POST("/Facebook/GetFacebookFriends")
    void GetFacebookFriends(@Body String userId   ,Callback<ArrayList<HashMap<String, String>>> callback);
    //endregion

    //region Match Service
    @POST("/Match/GetMatch")
    void GetMatch(@Body String  param ,Callback<ArrayList<HashMap<String, String>>> callback);

    @POST("/Match/ShareFromPublic")
    void ShareFromPublic(@Body HashMap<String, String> map,Callback<String> callback);

    @POST("/Match/PostFromPublic")
    void PostFromPublic(@Body HashMap<String, String> map,Callback<String> callback);

    /**
     * Returns one profile as a map, keyed by the friend id.
     */
    @POST("/Match/GetProfileForMatch")
    void GetProfileForMatch(@Body String  friendId ,Callback<HashMap<String, String>> callback);

    /**
     * The callback is typed Integer, so the response body must parse as a JSON number.
     */
    @POST("/Match/ChangeStatusForMatch")
    void ChangeStatusForMatch(@Body HashMap<String, String> map,Callback<Integer> callback);
    //endregion

    //region Profile Service
    @POST("/Profile/setInterest")
    void setInterest(@Body HashMap<String, String> map,Callback<String> callback);

    /**
     * Location fields are positional in the array.
     */
    @POST("/Profile/UpdateLocation")
    void UpdateLocation(@Body String [] data,Callback<String> callback);

    @POST("/Profile/UpdateImg")
    void UpdateImg(@Body HashMap<String, String> map,Callback<String> callback);

    @POST("/Profile/UpdateJob")
    void UpdateJob(@Body String [] data,Callback<String> callback);

    @POST("/Profile/UpdateAbout")
    void UpdateAbout(@Body String[] data,Callback<String> callback);

    /**
     * Name, gender and age are sent together as a single map.
     */
    @POST("/Profile/UpdateNameGenderAge")
    void UpdateNameGenderAge(@Body HashMap<String, String> map,Callback<String> callback);
    //endregion

    //region Public Service

    @POST("/Public/ShareForwardWithAll")
    void ShareForwardWithAll(@Body HashMap<String, String> map,Callback<String> callback);

    /**
     * Takes a list of maps, unlike ShareForwardWithAll, which takes one map.
     */
    @POST("/Public/ShareForwardWithSelected")
    void ShareForwardWithSelected(@Body ArrayList<HashMap<String, String>> data ,Callback<String> callback);

    @POST("/Public/GetSharedMessagesForPublic")
    void GetSharedMessagesForPublic(@Body String  UserId ,Callback<ArrayList<HashMap<String, String>>> callback);

    /**
     * Returns friend rows as maps for the given user id.
     */
    @POST("/Public/GetFriendsForPublic")
    void GetFriendsForPublic(@Body String  UserId ,Callback<ArrayList<HashMap<String, String>>> callback);
    //endregion

}
