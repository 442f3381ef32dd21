package com.bridarex.quicktranslator.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Its base address is the setting "api.base.url" (a system
 * property), https://api.example/ when unset.
 */
public class ApiClient {
    public static final String BASE_URL_SETTING = "api.base.url";

    private static final ApiClient INSTANCE = new ApiClient();
    private TranslateApi translateApi;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void buildClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, "https://api.example/"))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        translateApi = retrofit.create(TranslateApi.class);
    }

    public TranslateApi getTranslateApi() {
        return translateApi;
    }
}
