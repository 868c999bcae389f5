/*
 * Lazily creates one shared Retrofit instance, with a Gson converter and 100-second connect and
 * read timeouts, and hands that same instance back on every later call.
 */
package com.brivoto.dreamhouse.services;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build();

        if (retrofit == null) {
            // The base URL ends in a slash, which Retrofit needs for the relative paths in
            // APIService to resolve under it.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.backend.example/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }
        return retrofit;
    }

}
