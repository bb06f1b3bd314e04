/*
 * Copies Api, Gson and OkHttpClient instances from their providers into MiniStatementActivity's
 * package-visible fields. injectMembers sets all three at once and rejects a null activity with
 * NullPointerException, while the static methods set one field each. The constructor asserts each
 * provider is non-null, a check that runs only when assertions are enabled.
 */
package com.brilevio.ui;

import com.brilevio.ui.retrofit.Api;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MiniStatementActivity_MembersInjector implements MembersInjector<MiniStatementActivity> {
    private final Provider<Api> apiProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<OkHttpClient> clientProvider;

    public MiniStatementActivity_MembersInjector(Provider<Api> apiProvider, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
    }

    public static MembersInjector<MiniStatementActivity> create(Provider<Api> apiProvider, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
        return new MiniStatementActivity_MembersInjector(apiProvider, gsonProvider, clientProvider);
    }

    @Override
    public void injectMembers(MiniStatementActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether the activity gets a new or a shared
        // instance depends on the provider's scope.
        instance.api = apiProvider.get();
        instance.gson = gsonProvider.get();
        instance.client = clientProvider.get();
    }

    public static void injectApi(MiniStatementActivity instance, Provider<Api> apiProvider) {
        instance.api = apiProvider.get();
    }

    public static void injectGson(MiniStatementActivity instance, Provider<Gson> gsonProvider) {
        instance.gson = gsonProvider.get();
    }

    public static void injectClient(MiniStatementActivity instance, Provider<OkHttpClient> clientProvider) {
        instance.client = clientProvider.get();
    }
}
