/*
 * Retrofit declaration of one GET to api.php that sends pin, user, pass and action as query
 * parameters and parses a JSON array into JsonObject items.
 */
package com.garlalin.player.utility;

import java.util.List;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("api.php")
    Call<List<JsonObject>> getMovies(
            @Query("pin") String deviceId,
            @Query("user") String username,
            @Query("pass") String password,
            @Query("action") String action
    );

}
