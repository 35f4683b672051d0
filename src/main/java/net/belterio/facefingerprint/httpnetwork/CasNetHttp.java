/*
 * Builds and caches one Retrofit CasHttpService with Gson conversion and fixed timeouts. It
 * rebuilds the service whenever ServerSetting.url(HOST) returns a different base address from the
 * one last used.
 */
package net.belterio.facefingerprint.httpnetwork;

import com.edu.eduapp.http.ServerSetting;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * CAS 服务端地址与 Retrofit 服务
 */
public class CasNetHttp {
    private static final String HOST = "https://cas.campus.example/";
    /**
     * CAS 服务端根地址（以 / 结尾）
     */
    public static String URL = ServerSetting.url(HOST);

    private static CasHttpService service;

    public static synchronized CasHttpService getInstance() {
        String url = ServerSetting.url(HOST);
        // If the server setting changes between calls, the next getInstance builds a new client
        // for the new URL; otherwise the cached service is reused. synchronized stops two threads
        // from building a service at the same time.
        if (service == null || !url.equals(URL)) {
            URL = url;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CasHttpService.class);
        }
        return service;
    }
}
