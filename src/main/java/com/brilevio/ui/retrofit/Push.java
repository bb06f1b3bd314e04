/*
 * Retrofit declarations for push gateway calls. Each GET endpoint sends its JSON string as the
 * "json" query parameter and returns the raw response body as a String.
 */
package com.brilevio.ui.retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Push {
 String BASE_URL = "https://www.gateway.example/Push/";
 String SUPPORT_BASE_URL = "https://demo.gateway.example/pushportal/web/ext/sendSupport";

 /**
  * The absolute URL here replaces the Retrofit base URL for this call only, and the data string
  * goes in the request body instead of a query parameter.
  */
 @Headers("Content-Type: application/json")
 @POST(SUPPORT_BASE_URL)
 Call<String> sendSupport(@Body String data);

 @GET("reg")
 Call<String> register(@Query("json") String data);

 @GET("getUserDetails")
 Call<String> getUserDetails(@Query("json") String data);

 @GET("send")
 Call<String> sendMsg(@Query("json") String data);
}
