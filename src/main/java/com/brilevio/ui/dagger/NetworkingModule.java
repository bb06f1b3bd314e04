/*
 * Dagger module supplying the app's shared Gson, OkHttpClient and on-disk HTTP cache, each scoped
 * @Singleton. The cached client is derived from the plain one through newBuilder, so it keeps the
 * same logging interceptor. Its @HasCache qualifier lets injection sites pick it over the
 * unqualified client.
 */
package com.brilevio.ui.dagger;

import android.app.Application;

import com.brilevio.ui.retrofit.JsonResponseAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@Module
public class NetworkingModule {

    @Provides
    @Singleton
    Gson provideGson() {
        // Registering JsonResponseAdapterFactory makes every Gson from this binding route the
        // types that factory handles through it.
        return new GsonBuilder()
                .registerTypeAdapterFactory(new JsonResponseAdapterFactory())
                .create();
    }


    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(){

        // Request and response bodies carry credentials, so only the request/response lines are logged
        HttpLoggingInterceptor httpLoggingInterceptor =  new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BASIC);

        return new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();

    }

    /**
     * Requires an Application binding in the graph; the cache lives under the app's cache
     * directory.
     */
    @Provides
    @Singleton
    Cache provideCache(Application application) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, the size cap OkHttp enforces by evicting older
        // entries.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        return new Cache(application.getCacheDir(), cacheSize);
    }

    @HasCache
    @Provides
    @Singleton
    OkHttpClient provideOkHttpClientWithCache(OkHttpClient okHttpClient, Cache cache) {
        // newBuilder starts from the injected client's settings, so only the cache differs between
        // the two clients.
        return okHttpClient.newBuilder()
                .cache(cache)
                .build();
    }


}
