/*
 * Dagger module that builds one Retrofit for the given base URL on the OkHttpClient and Gson from
 * NetworkingModule, then derives the Api and Push services from it, all as singletons.
 */
package com.brilevio.ui.dagger;

import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.Push;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module(includes = NetworkingModule.class)
public class ApiModule {

    private final String baseUrl;

    /**
     * Retrofit.Builder rejects a base URL that does not end in a slash, so a bad value fails when
     * the Retrofit is first provided.
     */
    public ApiModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson) {
        // Strings first: Gson would claim String bodies too.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Provides
    @Singleton
    Api provideApi(Retrofit retrofit) {
        return retrofit.create(Api.class);
    }

    /** Push's relative paths (reg, send, getUserDetails) live under Push.BASE_URL. */
    @Provides
    @Singleton
    Push providePushApi(Retrofit retrofit) {
        // newBuilder keeps the client and both converters; only the base URL changes.
        return retrofit.newBuilder().baseUrl(Push.BASE_URL).build().create(Push.class);
    }
}
