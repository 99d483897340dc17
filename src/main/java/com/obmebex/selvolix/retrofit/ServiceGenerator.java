/*
 * Each call builds a new OkHttp client and Retrofit instance and returns a proxy for the given
 * service interface. The Gson converter and the RxJava 2 call adapter are attached to every
 * service made here. One interceptor on the client runs for every request before it goes out.
 */
package com.obmebex.selvolix.retrofit;

import com.obmebex.selvolix.config.FeedServerSetting;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the older part (Gson bodies, RxJava 2 results). Their URLs are
 * absolute; each request goes through FeedServerSetting.rewrite.
 */
public final class ServiceGenerator {
    /**
     * Retrofit's builder will not build without a base URL, and absolute URLs in the service
     * methods replace it.
     */
    private static final String BASE_URL = "https://appdata.radio.example/";

    private ServiceGenerator() {
    }

    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String url = request.url().toString();
                        String rewritten = FeedServerSetting.rewrite(url);
                        // The request is rebuilt only when the rewrite changed the URL, and
                        // otherwise it proceeds unchanged.
                        if (!rewritten.equals(url))
                            request = request.newBuilder().url(rewritten).build();
                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
