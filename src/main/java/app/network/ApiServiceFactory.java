package app.network;

import d.e.d.f_2;

import h.x;

import java.util.concurrent.TimeUnit;

import k.s;

public class ApiServiceFactory {

    public static s createApiService() {
        final x client = buildHttpClient();


        final s.b_2 builder = new s.b_2();

        builder.b("https://api.service.example:4443/api/");
        builder.f(client);
        builder.a(k.x.a.a.f(new f_2()));

        return builder.d();
    }


    private static x buildHttpClient() {

        try {


            final x.b_2 builder = new x.b_2();


            builder.d(100, TimeUnit.SECONDS);
            builder.e(100, TimeUnit.SECONDS);

            h.h0.a.a_2 loggingLevel = h.h0.a.a_2.NONE;

            final h.h0.a interceptor = new h.h0.a();
            interceptor.e(loggingLevel);

            builder.a(interceptor);
            return  builder.b();
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

}
