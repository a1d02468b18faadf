/*
 * Declares two suspending calls that return raw Retrofit responses of nearby drivers: a POST that
 * sends NearbyParams as a JSON body to the relative path nearby, and a GET to a URL the caller
 * supplies. The companion's invoke lets callers write AppApi() to get a client, and each such call
 * builds a new OkHttp client and Retrofit instance.
 */
package com.dalvetia.velorider.network

import com.dalvetia.velorider.network.models.NearbyParams
import com.dalvetia.velorider.network.responses.NearbyDriversResponse
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface AppApi {
    @POST("nearby")
    suspend fun checkNearby(@Body params:NearbyParams):Response<NearbyDriversResponse>

    @GET
    suspend fun getNearbyDrivers(@Url url:String):Response<NearbyDriversResponse>

    companion object  {
        operator fun invoke(
          url:String = "https://v3.api.dranetec.com/devices/"
        ): AppApi {
            val okHttpClient =  OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .connectTimeout(30,TimeUnit.SECONDS)
                    .readTimeout(30,TimeUnit.SECONDS)
                    .build()

            val retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            return retrofit.create(AppApi::class.java)
        }
    }
}
