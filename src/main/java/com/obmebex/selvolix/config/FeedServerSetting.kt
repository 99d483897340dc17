package com.obmebex.selvolix.config

/**
 * The one setting that points the app's hosts at a local feed server: the system property
 * `selvolix.feed.server` (for example `http://127.0.0.1:8080`). With it, `https://host/path?q`
 * is fetched as `http://127.0.0.1:8080/host/path?q`; without it the code's own hosts stand.
 */
object FeedServerSetting {
    const val PROPERTY = "selvolix.feed.server"

    @JvmStatic
    fun rewrite(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        if (url.startsWith(base)) return url
        val match = Regex("^https?://([^/?#]+)(.*)$").find(url) ?: return url
        val rest = match.groupValues[2].let { if (it.startsWith("/")) it else "/$it" }
        return base + "/" + match.groupValues[1] + rest
    }
}
