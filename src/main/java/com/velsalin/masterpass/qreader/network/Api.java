/*
 * Retrofit endpoint for sending a MasterPass transfer; BASE_URL selects the live gateway.
 */
package com.velsalin.masterpass.qreader.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    String DEMO_URL = "https://demo.paygate.example/MobileGate/";
    String LIVE_URL = "https://www.paygate.example/MobileGate/";
    String STAGING_URL = "https://www.paygate.example/MG136/";
    String BASE_URL = LIVE_URL;

    /**
     * encoded = true stops Retrofit from encoding msg again, because toUrlRsaPayload already
     * URL-encodes it.
     */
    @GET("JsonReceiver?msgtype=jwt-json")
    Call<JsonResponse> masterpassTransfer(@Query("id") String phone, @Query(value = "msg", encoded = true) String payload);

}
