/*
 * Retrofit client for the API server's /count endpoint. getService builds a new adapter on each
 * call and reads ApiConfig.API_URL at that moment, so a changed address applies to the next
 * service it makes.
 */
package com.aldara.laguindiaterbaru.network;

import com.aldara.laguindiaterbaru.c.ApiConfig;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ApiClient {

    public interface ApiService {
        /**
         * Both methods post form fields to /count and return at once; the reply arrives later
         * through the callback.
         */
        @FormUrlEncoded
        @POST("/count")
        void getSubmitCount(@Field("api_user") String apiUser, @Field("api_key") String apiKey,
                            @Field("action") String action, @Field("field") String field,
                            @Field("package_name") String packageName, @Field("id") int id,
                            Callback<Object> callback);

        /**
         * Same request as above, but it names a playlist instead of a song id.
         */
        @FormUrlEncoded
        @POST("/count")
        void getSubmitCountPlaylist(@Field("api_user") String apiUser, @Field("api_key") String apiKey,
                                    @Field("action") String action,
                                    @Field("package_name") String packageName,
                                    @Field("playlist") String playlist, Callback<Object> callback);
    }

    /**
     * With log set, every request and reply is logged whole.
     */
    public static ApiService getService(boolean log) {
        return new RestAdapter.Builder()
                .setEndpoint(ApiConfig.API_URL)
                .setLogLevel(log ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build()
                .create(ApiService.class);
    }
}
