/*
 * Retrofit calls behind api/{method}: the POST sends param as the body, the GET sends the map as
 * query parameters, and both emit the JSON reply.
 */
package com.calvanex.tech.network.api;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {
    /**
     * encoded = true inserts method without escaping it, so slashes in it split the path into
     * segments.
     */
    @POST("api/{method}")
    Observable<JsonElement> postApi(@Path(value = "method", encoded = true) String method,
                                    @Body Object param);

    @GET("api/{method}")
    Observable<JsonElement> getApi(@Path(value = "method", encoded = true) String method,
                                   @QueryMap() Map<String, String> param);
}
