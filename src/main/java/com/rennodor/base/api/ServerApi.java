/*
 * Retrofit turns each method into a GET on the base URL set by setBaseUrl, with each argument as a
 * query parameter. BlogList returns the raw body because the prefix line is not valid JSON for the
 * Gson converter. TVResult and PostResult are converted straight into Response_TVList.
 */
package com.rennodor.base.api;

import com.rennodor.base.response.Response_TVList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The blog search (base path /rego/) and the recipe video API (base path /api/naverblog/).
 */
public interface ServerApi {

    /** The body is JSON behind a ")]}'," line. The keyword and the page each go out twice. */
    @GET("blogSearch")
    Call<ResponseBody> BlogList(@Query("keyword") String keyword, @Query("type") String type, @Query("order") String order,
                                @Query("page") int page, @Query("query") String query, @Query("currentPage") int currentPage);

    /**
     * Ints go out in decimal exactly as given; no page offset is applied here.
     */
    @GET("videoList")
    Call<Response_TVList> TVResult(@Query("code") String code, @Query("page") int page);

    @GET("postSearch")
    Call<Response_TVList> PostResult(@Query("keyword") String keyword, @Query("page") int page);
}
