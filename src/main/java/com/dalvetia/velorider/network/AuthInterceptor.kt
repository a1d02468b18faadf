/*
 * Adds a Basic Authorization header to each outgoing request unless that request carries a
 * No-Authentication header, then passes the request on.
 */
package com.dalvetia.velorider.network

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()

        // Requests marked with "No-Authentication" are sent without Basic auth
        if ( request.header("No-Authentication") == null) {

            // NO_WRAP keeps the Base64 text free of line breaks, which a header value cannot hold.
            var finalToken = "Basic " + Base64.encodeToString(String.format("%s:%s","YOUR_ACCESS_ID","YOUR_SECRET_KEY").toByteArray(), Base64.NO_WRAP)

            request = request.newBuilder()
                    .addHeader("Authorization", finalToken)
                    .build()
        }

        return chain.proceed(request)

    }


}
