package com.obmebex.selvolix.data.http

import com.obmebex.selvolix.config.AppConfig
import com.obmebex.selvolix.config.FeedServerSetting
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.http.ContentType
import io.ktor.http.takeFrom
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Builds the one HttpClient the repositories share.
 */
object HttpClientFactory {

    /** The feeds carry keys the models do not declare, and some are served as PHP or plain text. */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    /** Points the app's hosts at the local feed server when its setting is present. */
    private val FeedServerRewrite = createClientPlugin("FeedServerRewrite") {
        onRequest { request, _ ->
            val url = request.url.buildString()
            val rewritten = FeedServerSetting.rewrite(url)
            if (rewritten != url) {
                // takeFrom adds the parsed query to the parameters already held.
                request.url.parameters.clear()
                request.url.takeFrom(rewritten)
            }
        }
    }

    fun create(engine: HttpClientEngine): HttpClient = HttpClient(engine) {
        install(ContentNegotiation) {
            json(json)
            json(json, ContentType("application", "x-httpd-php"))
            json(json, ContentType.Text.Plain)
            json(json, ContentType.Text.Html)
        }
        if (AppConfig.ENABLE_HTTP_DEBUG_LOGGING) {
            install(Logging) {
                logger = Logger.SIMPLE
                level = LogLevel.ALL
            }
        }
        install(FeedServerRewrite)
    }
}
