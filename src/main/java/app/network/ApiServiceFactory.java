/*
 * Builds the Retrofit instance behind ApiService and the OkHttp client it uses. Every request
 * passes through an interceptor that can redirect it to a server named in a stored setting. That
 * lets the same interface be pointed elsewhere without changing its paths.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.calbelia.db.CacheDb;
import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {

    /**
     * Each call builds a new client and Retrofit instance; only callers that reuse one instance
     * share its connections.
     */
    public static Retrofit createRetrofit() {
        final OkHttpClient client = buildHttpClient();


        final Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl("https://api.service.example:4443/api/");
        builder.client(client);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        // Answers reach the screens on the main thread, as Retrofit does by itself on Android (it
        // tells Android by the VM's name, which the JVM that the tests run the app on lacks).
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

        return builder.build();
    }


    public static OkHttpClient buildHttpClient() {

        try {


            final OkHttpClient.Builder builder = new OkHttpClient.Builder();


            // Both limits are 100 seconds, so a stalled call can wait that long before it fails.
            builder.connectTimeout(100, TimeUnit.SECONDS);
            builder.readTimeout(100, TimeUnit.SECONDS);

            // NONE turns logging off. The interceptor stays in the chain, so raising this level is
            // enough to log traffic.
            HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.NONE;

            final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(loggingLevel);

            builder.addInterceptor(interceptor);
            // Added after the logger, and application interceptors run in the order they are
            // added, so any logging shows the request before it is redirected.
            builder.addInterceptor(chain -> chain.proceed(toApiServer(chain.request())));
            return  builder.build();
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * The setting setings_api_server (e.g. "http://127.0.0.1:8080"), when set, names the one
     * server that answers for every API host the code names; the path and query stay. Empty, the
     * default, leaves each request on its own host.
     */
    static Request toApiServer(Request request) {
        String server = CacheDb.getSetting("setings_api_server");
        if (server.isEmpty()) {
            return request;
        }
        // HttpUrl.get throws IllegalArgumentException when the setting is not a well-formed http
        // or https URL.
        HttpUrl target = HttpUrl.get(server);
        // Only scheme, host and port are replaced. A request for the topup path under /api/ keeps
        // that path and its query and goes to the configured server instead.
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).build();
    }

}
