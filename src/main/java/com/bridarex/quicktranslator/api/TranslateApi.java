package com.bridarex.quicktranslator.api;

import com.bridarex.quicktranslator.bean.TranslateBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TranslateApi {

    /**
     * Posts a JSON body to an address relative to the base address; the answer comes back raw.
     */
    @POST
    Call<ResponseBody> postJson(@Url String url, @Body RequestBody body);

    @GET("language/translate/v2")
    Call<TranslateBean> translate(@Query("key") String key, @Query("format") String format,
                                  @Query("prettyPrint") boolean prettyPrint, @Query("source") String source,
                                  @Query("target") String target, @Query("q") String text);
}
