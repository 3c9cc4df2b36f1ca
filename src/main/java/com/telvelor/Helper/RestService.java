package com.telvelor.Helper;

import retrofit.RestAdapter;

/**
 * This class connects to web service(Rest API provider Call)
 */

public class RestService {
    private RestAdapter restAdapter;

    // The system property "telvelor.api" points the app at another backend.
    private static final String URL = System.getProperty("telvelor.api", "http://api-host.example/API/");

    private WebAPIService apiService;
    public RestService() {
        restAdapter=new RestAdapter.Builder().setEndpoint(URL).setLogLevel(RestAdapter.LogLevel.BASIC).build();
        apiService=restAdapter.create(WebAPIService.class);
    }
    public WebAPIService getService()
    {
        return apiService;
    }

}
