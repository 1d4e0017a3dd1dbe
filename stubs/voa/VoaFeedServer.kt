// Stand-in for the VOA Learning English feed server, which no machine here reaches: an HTTPS server
// on this machine's port 443 that answers each request with the feed file kept for its path and
// query under stubs/voa/feeds (/api/<id> -> api/<id>.xml, /podcast/?<query> -> podcast/<query>.xml),
// and 404 where there is none. The JVM settings in pom.xml point learningenglish.voanews.com at
// 127.0.0.1 (hosts) and trust its self-signed certificate (truststore.p12). Tests start and stop it.
package mo.ib.englisharabicbig

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object VoaFeedServer {
    private val dir = File("stubs/voa")
    private val password = "changeit".toCharArray()
    private var server: HttpsServer? = null

    fun start() {
        val keyStore = KeyStore.getInstance("PKCS12")
        File(dir, "server.p12").inputStream().use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keyStore, password)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keyManagers.keyManagers, null, null)

        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        https.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val name = (uri.path + (uri.query?.let { "/$it" } ?: "")).trim('/')
            val feed = File(dir, "feeds/$name.xml")
            if (feed.isFile) {
                val body = feed.readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        https.start()
        server = https
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
