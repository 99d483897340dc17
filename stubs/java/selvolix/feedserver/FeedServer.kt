// Stand-in for the app's remote hosts (www.rmf.fm, www.rmfon.pl, api.rmfon.pl, api.radio.example,
// www.radio.example and the media hosts the feeds name): a small HTTP server on 127.0.0.1 that
// serves every host's path under /<host>/<path>. Tests start it and point the app at it through
// the system property read by com.obmebex.selvolix.config.FeedServerSetting.
package selvolix.feedserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Static files come from the class path: `feeds/<host>/<path>`. A request with a query first
 * looks for `feeds/<host>/<path>@<query>` (the query as sent, less the paging parameters of a
 * paged route), then for the file without the query. A path whose file is a folder is served
 * from `<path>/index`. In text files `{{server}}` becomes this server's base URL, so media and
 * image URLs in the data point back here. Computed routes (paging, votes, podcast info) sit in
 * [routes]; other parts of the app add theirs with [route].
 */
object FeedServer {
    /** One reply: status, content type and body. */
    class Reply(val status: Int, val contentType: String, val body: ByteArray) {
        constructor(status: Int, contentType: String, text: String) : this(status, contentType, text.toByteArray())
    }

    /** One request as a route sees it: host and path after the host, decoded query, body text. */
    class Request(val method: String, val host: String, val path: String, val query: Map<String, String>,
                  val rawQuery: String?, val body: String)

    private val json = Json { prettyPrint = false }
    private var server: HttpServer? = null
    private val routes = mutableListOf<Pair<Regex, (Request, MatchResult) -> Reply?>>()

    /** Every request served, as "METHOD /host/path?query", in order. */
    @JvmStatic val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Song votes received: object_id to score. */
    @JvmStatic val songVotes: MutableMap<String, Int> = java.util.Collections.synchronizedMap(linkedMapOf())

    /** Poplista votes received, as their query strings ("g=2&p=0&idn=..."). */
    @JvmStatic val poplistaVotes: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** While true every request is answered 503, as by a host that is down (the port stays). */
    @JvmStatic @Volatile var offline: Boolean = false

    /** The running server's base URL (http://127.0.0.1:PORT), or null when stopped. */
    @JvmStatic val baseUrl: String? get() = server?.let { "http://127.0.0.1:${it.address.port}" }

    /** Starts the server (port 0 = any free port) unless it runs, and returns its base URL. */
    @JvmStatic @JvmOverloads @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return baseUrl!! }
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        httpServer.createContext("/") { exchange -> handle(exchange) }
        httpServer.executor = Executors.newFixedThreadPool(4) { runnable -> Thread(runnable, "feed-server").apply { isDaemon = true } }
        httpServer.start()
        server = httpServer
        return baseUrl!!
    }

    /** Stops the server and forgets the requests and votes it recorded. */
    @JvmStatic @Synchronized
    fun stop() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
        requests.clear(); songVotes.clear(); poplistaVotes.clear(); offline = false
    }

    /**
     * Adds a computed route, matched against "/host/path" before the built-in ones. The handler
     * returns null to fall through to the static files.
     */
    @JvmStatic @Synchronized
    fun route(pathPattern: String, handler: (Request, MatchResult) -> Reply?) {
        routes.add(0, Regex(pathPattern) to handler)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val full = uri.rawPath
            val host = full.trimStart('/').substringBefore('/')
            val path = full.trimStart('/').substringAfter('/', "").let { "/$it" }
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val request = Request(exchange.requestMethod, host, path, parseQuery(uri.rawQuery), uri.rawQuery, body)
            requests.add("${exchange.requestMethod} $full" + (uri.rawQuery?.let { "?$it" } ?: ""))
            val routed = if (offline) null else synchronized(this) { routes.toList() }.firstNotNullOfOrNull { (regex, handler) ->
                regex.matchEntire("/$host$path")?.let { handler(request, it) }
            }
            if (offline) Reply(503, "text/plain", "Service unavailable")
            else routed ?: staticFile(host, path, request.rawQuery) ?: Reply(404, "text/plain", "Not found")
        } catch (e: Exception) {
            Reply(500, "text/plain", "Server error: ${e.message}")
        }
        val bytes = if (isText(reply.contentType)) {
            reply.body.toString(Charsets.UTF_8).replace("{{server}}", baseUrl ?: "").toByteArray()
        } else reply.body
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (exchange.requestMethod == "HEAD") -1 else bytes.size.toLong())
        exchange.responseBody.use { if (exchange.requestMethod != "HEAD") it.write(bytes) }
    }

    /** The data file for a host path (with a query variant first), or null. */
    @JvmStatic
    fun readFeed(host: String, path: String, query: String? = null): ByteArray? {
        val base = "feeds/$host$path"
        val names = listOfNotNull(query?.takeIf { it.isNotEmpty() }?.let { "$base@$it" }, base)
        for (name in names) {
            val url = FeedServer::class.java.classLoader.getResource(name) ?: continue
            if (url.protocol == "file" && File(url.toURI()).isDirectory) {
                FeedServer::class.java.classLoader.getResource("$name/index")?.let { return it.readBytes() }
                continue
            }
            return url.readBytes()
        }
        return null
    }

    private fun staticFile(host: String, path: String, query: String?): Reply? =
        readFeed(host, path, query)?.let { Reply(200, contentTypeOf(path, it), it) }

    private fun contentTypeOf(path: String, body: ByteArray): String {
        val ext = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        return when (ext) {
            "mp3" -> "audio/mpeg"
            "aac" -> "audio/aac"
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "xml", "rss" -> "application/xml; charset=utf-8"
            "html", "htm" -> "text/html; charset=utf-8"
            "txt" -> "text/plain; charset=utf-8"
            else -> {
                val first = body.firstOrNull { !it.toInt().toChar().isWhitespace() }?.toInt()?.toChar()
                when (first) {
                    '{', '[' -> "application/json; charset=utf-8"
                    '<' -> "application/xml; charset=utf-8"
                    else -> "text/plain; charset=utf-8"
                }
            }
        }
    }

    private fun isText(contentType: String) =
        contentType.startsWith("text/") || contentType.contains("json") || contentType.contains("xml") ||
            contentType.contains("php")

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        } ?: emptyMap()

    /** The request's query without the named (paging) parameters, in the order sent. */
    private fun queryWithout(raw: String?, vararg names: String): String =
        raw?.split('&')?.filter { it.isNotEmpty() && it.substringBefore('=') !in names }?.joinToString("&") ?: ""

    private fun jsonReply(element: JsonElement, contentType: String = "application/json; charset=utf-8") =
        Reply(200, contentType, json.encodeToString(JsonElement.serializer(), element))

    /**
     * A news list of one category, one page at a time: the data file holds every item, the
     * request's page and limit pick a slice (the server caps a page at [NEWS_PAGE_CAP] items).
     */
    private fun newsPage(request: Request, contentType: String): Reply? {
        val data = readFeed(request.host, request.path, queryWithout(request.rawQuery, "page", "limit"))
            ?: return null
        val all = Json.parseToJsonElement(data.toString(Charsets.UTF_8)).jsonObject
        val items = all["news_list"]?.jsonArray ?: JsonArray(emptyList())
        val page = request.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = (request.query["limit"]?.toIntOrNull() ?: NEWS_PAGE_CAP).coerceIn(1, NEWS_PAGE_CAP)
        val slice = items.drop((page - 1) * limit).take(limit)
        return jsonReply(JsonObject(all + mapOf(
            "count" to JsonPrimitive(items.size),
            "page" to JsonPrimitive(page),
            "limit" to JsonPrimitive(limit),
            "news_list" to JsonArray(slice),
        )), contentType)
    }

    /** A podcast's episodes, [EPISODES_PER_PAGE] a page, with the pagination block. */
    private fun episodesPage(request: Request, slug: String): Reply? {
        val data = readFeed(request.host, "/podcasts/$slug/episodes") ?: return null
        val all = Json.parseToJsonElement(data.toString(Charsets.UTF_8)).jsonObject
        val items = all["episodes"]?.jsonArray ?: JsonArray(emptyList())
        val lastPage = maxOf(1, (items.size + EPISODES_PER_PAGE - 1) / EPISODES_PER_PAGE)
        val page = request.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return jsonReply(buildJsonObject {
            put("episodes", JsonArray(items.drop((page - 1) * EPISODES_PER_PAGE).take(EPISODES_PER_PAGE)))
            put("pagination", buildJsonObject {
                put("totalItems", items.size)
                put("lastPage", lastPage)
                put("currentPage", page)
                put("perPage", EPISODES_PER_PAGE)
                put("nextPageUrl", if (page < lastPage) JsonPrimitive("https://${request.host}/podcasts/$slug/episodes?page=${page + 1}") else JsonNull)
            })
            put("podcast", all["podcast"] ?: JsonNull)
        })
    }

    /** The song vote: one vote per song; a repeat is refused with "Already voted". */
    private fun songVote(request: Request): Reply {
        if (request.method != "POST") return Reply(405, "application/json", """{"status":"error","message":"POST only"}""")
        val vote = runCatching { Json.parseToJsonElement(request.body).jsonObject }.getOrNull()
        val songId = vote?.get("object_id")?.jsonPrimitive?.content
        val score = vote?.get("score")?.jsonPrimitive?.int
        val answer = when {
            songId.isNullOrBlank() || score == null -> """{"status":"error","message":"Invalid vote"}"""
            songVotes.putIfAbsent(songId, score) != null -> """{"status":"error","message":"Already voted"}"""
            else -> """{"status":"success","message":"Vote saved"}"""
        }
        return Reply(200, "application/json", answer)
    }

    private const val NEWS_PAGE_CAP = 10
    private const val EPISODES_PER_PAGE = 5

    init {
        routes += Regex("/www\\.rmf\\.fm/api/news-rmf") to { r: Request, _: MatchResult -> newsPage(r, "application/x-httpd-php") }
        routes += Regex("/www\\.rmf\\.fm/api/news-rmf24") to { r: Request, _: MatchResult -> newsPage(r, "application/x-httpd-php") }
        routes += Regex("/api\\.radio\\.example/podcasts/([^/]+)/episodes") to { r: Request, m: MatchResult -> episodesPage(r, m.groupValues[1]) }
        routes += Regex("/api\\.radio\\.example/podcasts/([^/]+)") to { r: Request, m: MatchResult ->
            readFeed(r.host, "/podcasts/${m.groupValues[1]}/episodes")?.let {
                Json.parseToJsonElement(it.toString(Charsets.UTF_8)).jsonObject["podcast"]?.let { p -> jsonReply(p) }
            }
        }
        routes += Regex("/api\\.rmfon\\.pl/vote") to { r: Request, _: MatchResult -> songVote(r) }
        routes += Regex("/www\\.rmf\\.fm/r/poplista/glos\\.html") to { r: Request, _: MatchResult ->
            poplistaVotes.add(r.rawQuery ?: "")
            Reply(200, "text/html; charset=utf-8", "<html><body>Dziękujemy za głos</body></html>")
        }
    }
}
