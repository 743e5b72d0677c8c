package com.solnora.tower.data

import a3.r_2
import a3.s_2
import a3.t_2
import a3.u_2
import a3.v_2
import a3.x_2
import a3.z_2
import e3.i_2
import f3.f_2
import i3.d_2
import java.io.IOException
import java.nio.charset.Charset

object Net {

    /**
     * Every request sends this value as its User-Agent, through the interceptor below.
     */
    const val UA = "Tower/0.2.5 (Android; personal app; contact dev@app.example)"

    val http: v_2 by lazy {
        val builder = u_2()
        builder.w = b3.b_2.b(15L)
        builder.x = b3.b_2.b(30L)
        // every request carries the User-Agent
        builder.c.add(object : s_2 {
            override fun intercept(chain: r_2): z_2 {
                val realChain = chain as f_2
                val req = realChain.e.a()
                req.m("User-Agent", UA)
                return realChain.b(req.g())
            }
        })
        v_2(builder)
    }

    val quick: v_2 by lazy {
        v_2(http.a().apply {
            w = b3.b_2.b(8L); x = b3.b_2.b(15L); v = b3.b_2.b(25L)
        })
    }

    val slow: v_2 by lazy {
        v_2(http.a().apply {
            x = b3.b_2.b(90L); v = b3.b_2.b(120L)
        })
    }

    fun get(url: String, client: v_2 = http): String {
        val req = E1.b_2(3)
        req.q(url)
        // `use` closes the response on every path, including when HttpError is thrown. A null body
        // throws IOException instead of returning an empty string.
        i_2(client, req.g()).f().use { resp ->
            if (!resp.b()) throw HttpError(resp.g, z_2.a(resp, "Retry-After"))
            return resp.j?.f() ?: throw IOException("empty")
        }
    }

    fun postJson(url: String, json: String, client: v_2 = http): String {
        // body encoded in the media type's charset; UTF-8 and an added charset if it names none
        val jsonType = d_2.r("application/json; charset=utf-8")
        var mediaType: t_2? = jsonType
        var charset: Charset = Charsets.UTF_8
        val declared = jsonType.a(null)
        if (declared == null) {
            mediaType = try {
                d_2.r("$jsonType; charset=utf-8")
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            charset = declared
        }
        // Length is the encoded byte count, not the character count; "é" is one char but two UTF-8
        // bytes.
        val bytes = json.toByteArray(charset)
        val length = bytes.size
        b3.b_2.c(bytes.size.toLong(), 0L, length.toLong())
        val body = x_2(mediaType, length, bytes)
        val req = E1.b_2(3)
        req.q(url)
        req.o("POST", body)
        i_2(client, req.g()).f().use { resp ->
            if (!resp.b()) throw HttpError(resp.g, z_2.a(resp, "Retry-After"))
            return resp.j?.f() ?: throw IOException("empty")
        }
    }
}
