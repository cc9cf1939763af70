/*
 * Builds a Retrofit client with a fixed base address and Gson JSON conversion; each getClient call
 * builds a new instance and overwrites the static field.
 */
package com.garlalin.player.utility;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {

        retrofit = new Retrofit.Builder()
                .baseUrl("https://player-backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
