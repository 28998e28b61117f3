/*
 * Builds Retrofit clients for the two web services, each with logging off and an endpoint read
 * from a system property that falls back to a built-in default. A new adapter and proxy are
 * created on every call.
 */
package de.drarito.quizduellimersten.util.helper;

import de.drarito.quizduellimersten.web.CDNService;
import de.drarito.quizduellimersten.web.ItvService;

import retrofit.RestAdapter;

public class RestHelper
{
    public static ItvService getItvService()
    {
        return getItvService(false);
    }

    public static ItvService getItvService(boolean isHttps)
    {
        String endpoint = System.getProperty("itv.endpoint", "http://api.quizshow.example");
        if (isHttps)
        {
            // The HTTPS property wins if set; otherwise the resolved endpoint has "http:" replaced
            // by "https:", so an overridden plain endpoint is switched too.
            endpoint = System.getProperty("itv.endpoint.https", endpoint.replace("http:", "https:"));
        }
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        return restAdapter.create(ItvService.class);
    }

    public static CDNService getCDNService()
    {
        String endpoint = System.getProperty("cdn.endpoint", "http://wpc.14127.edgecastcdn.net/8014127/qdprod");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        return restAdapter.create(CDNService.class);
    }
}
