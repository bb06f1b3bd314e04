/*
 * Declares the Retrofit endpoints as GET requests relative to a base URL. Each one returns a Call
 * that the caller enqueues or executes. The JSON endpoints send an id and a msg query, while the
 * favourites and message endpoints send a single json query.
 */
package com.brilevio.ui.retrofit;

import com.brilevio.ui.retrofit.fave.SavedFave;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.retrofit.respnse.SignupResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {
    String LIVE_URL = "https://www.gateway.example/MobileGate/";
    /**
     * BASE_URL is an alias of LIVE_URL, so a client built on BASE_URL, such as MiniStmnt's, moves
     * to another server by pointing this at DEMO_URL or STAGING_URL.
     */
    String BASE_URL = LIVE_URL;
    String DEMO_URL = "https://demo.gateway.example/MobileGate/";
    String STAGING_URL = "https://www.gateway.example/MG136/";

    /**
     * msgtype=json is fixed in the path. encoded = true makes Retrofit insert msg without escaping
     * it, so callers must pass a payload that is already URL-encoded.
     */
    @GET("JsonReceiver?msgtype=json")
    Call<JsonResponse> jsonReceiver(@Query("id") String id, @Query(value = "msg", encoded = true) String jsonMsg);

    @GET("JsonReceiver?msgtype=json")
    Call<SignupResponse> signup(@Query("id") String id, @Query(value = "msg", encoded = true) String jsonMsg);

    @GET("SMSReceiver?")
    Call<List<SavedFave>> savedFaves(@Query("json") String json);

    @GET("SMSReceiver?")
    Call<String> createFave(@Query("json") String json);

    @GET("SMSReceiver?")
    Call<String> editFave(@Query("json") String json);

    @GET("SMSReceiver?")
    Call<String> deleteFave(@Query("json") String json);

    @GET("MessageReceiver")
    Call<String> messageReceiver(@Query(value = "json", encoded = true) String jsonMsg);

    /** The flight search (XMLRequestResponse.prepareAirlineServerrequest); answers the flights as XML. */
    @GET("AirlineReceiver")
    Call<String> airlineReceiver(@Query("json") String json);

}
