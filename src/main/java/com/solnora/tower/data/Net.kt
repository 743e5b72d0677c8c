/*
 * Supplies shared OkHttp clients and blocking helpers that send a GET or a JSON POST and return
 * the response body as a string. The quick and slow clients are derived from http, so its
 * interceptor applies to all three; they differ only in timeouts. Any non-success status becomes
 * an HttpError carrying the code and the Retry-After header, and a response without a body becomes
 * an IOException.
 */
package com.solnora.tower.data

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit.SECONDS

object Net {

    const val UA = "Tower/0.2.5 (Android; personal app; contact dev@app.example)"

    /**
     * Setting: when the system property `tower.server` names a local address, every request goes
     * there instead, with its original host as the first path segment.
     */
    const val SERVER_PROPERTY = "tower.server"

    val http: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(15L, SECONDS)
        builder.readTimeout(30L, SECONDS)
        // every request carries the User-Agent
        builder.interceptors().add(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val req = chain.request().newBuilder()
                req.header("User-Agent", UA)
                System.getProperty(SERVER_PROPERTY)?.let { server ->
                    val url = chain.request().url
                    req.url(server.toHttpUrl().newBuilder().addPathSegment(url.host)
                        .addEncodedPathSegments(url.encodedPath.removePrefix("/")).encodedQuery(url.encodedQuery).build())
                }
                return chain.proceed(req.build())
            }
        })
        builder.build()
    }

    /**
     * newBuilder keeps the interceptor and connection pool of http and changes only the timeouts.
     * callTimeout caps the whole call, including redirects and reading the body.
     */
    val quick: OkHttpClient by lazy {
        http.newBuilder().apply {
            connectTimeout(8L, SECONDS); readTimeout(15L, SECONDS); callTimeout(25L, SECONDS)
        }.build()
    }

    val slow: OkHttpClient by lazy {
        http.newBuilder().apply {
            readTimeout(90L, SECONDS); callTimeout(120L, SECONDS)
        }.build()
    }

    /**
     * This runs on the calling thread until the body has been read. use closes the response on
     * every path, including when HttpError is thrown.
     */
    fun get(url: String, client: OkHttpClient = http): String {
        val req = Request.Builder()
        req.url(url)
        client.newCall(req.build()).execute().use { resp ->
            if (!resp.isSuccessful) throw HttpError(resp.code, resp.header("Retry-After"))
            return resp.body?.string() ?: throw IOException("empty")
        }
    }

    fun postJson(url: String, json: String, client: OkHttpClient = http): String {
        // body encoded in the media type's charset; UTF-8 and an added charset if it names none
        val jsonType = "application/json; charset=utf-8".toMediaType()
        var mediaType: MediaType? = jsonType
        var charset: Charset = Charsets.UTF_8
        // The charset comes from the media type's own parameter, which here is UTF-8.
        val declared = jsonType.charset(null)
        if (declared == null) {
            mediaType = "$jsonType; charset=utf-8".toMediaTypeOrNull()
        } else {
            charset = declared
        }
        val bytes = json.toByteArray(charset)
        // The offset is 0 and the length is bytes.size, so the whole encoded array is sent.
        val body = bytes.toRequestBody(mediaType, 0, bytes.size)
        val req = Request.Builder()
        req.url(url)
        req.method("POST", body)
        client.newCall(req.build()).execute().use { resp ->
            if (!resp.isSuccessful) throw HttpError(resp.code, resp.header("Retry-After"))
            return resp.body?.string() ?: throw IOException("empty")
        }
    }
}
