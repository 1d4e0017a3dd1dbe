/*
 * Shows one of ten listening categories. For a chosen index it starts two background downloads, an
 * RSS feed and a podcast feed, and parses each into a map from item title to XML node. A third
 * task then pairs podcast items with RSS descriptions in `data`, which maps each podcast title to
 * its audio URL and text. When pairing finishes, the keys of `data` become the list in
 * RssVOAFragment, and tapping one sends its pair to AudioVOAActivity. The handlers fill itemsRss
 * and itemsPodcast, PairTask reads their results and rewrites data, and its onPostExecute clears
 * both item maps; initRssPodcast, onStop and onRestart start or cancel the three tasks through
 * stopAsyncTask.
 */
package mo.ib.englisharabicbig.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import javax.xml.parsers.DocumentBuilderFactory
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.RssVOAFragment
import org.w3c.dom.Element
import org.w3c.dom.Node

class RssVOAActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, RssVOAFragment.OnLstFrgInterListener {
    /**
     * The three task handles are kept so that stopAsyncTask can cancel them and PairTask can wait
     * on the two handlers with get().
     */
    private var rssTask:AsyncTask<String,Void,HashMap<String,Node>>?=null
    private var podcastTask:AsyncTask<String,String,HashMap<String,Node>>?=null
    private var pairTask:AsyncTask<String,Void,String>?=null
    /**
     * Index (0 to 9) of the last category requested, so that onRestart can load the same category
     * again.
     */
    private var category=0
    private var itemsRss:HashMap<String,Node>?=null
    private var itemsPodcast:HashMap<String,Node>?=null
    /**
     * Maps a podcast title to a two-element list of audio URL and description; a podcast with no
     * matching RSS item gets " " as its description.
     */
    private var data:HashMap<String,ArrayList<String>>?=null
    /**
     * Holds data's keys, which are podcast titles, in the order handed to the fragment.
     */
    private var titlesRss:ArrayList<String>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rss_voa)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        try {
            // Runs before any task opens a connection, because it replaces the default socket
            // factory used by every later HttpsURLConnection. If it throws, the error is only
            // logged and connections keep the platform's default factory.
            initConnection()
        }
        catch (e:Exception){Log.i("RssVOAActivity",e.stackTrace.toString())}
        // The maps must exist before initRssPodcast, since every task dereferences them with !!.
        itemsRss = hashMapOf()
        itemsPodcast = hashMapOf()
        data=hashMapOf()
        titlesRss= arrayListOf()
        initRssPodcast(0)
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
    }

    override fun onLstFrgInter(item: String) {
        // item is one of data's keys, unless a newer category has refilled data since the list
        // was shown; such a tap does nothing.
        var audio=data!![item] ?: return
        val audioIntent= Intent(this,AudioVOAActivity::class.java)
        // The extra is the two-element list [audio URL, description], stored under the key
        // "items".
        audioIntent.putExtra("items",audio)
        startActivity(audioIntent)
    }
    /**
     * id indexes urlsRss, urlsPodcast and titles alike, so only 0 to 9 are valid. Running tasks of
     * the previous category are cancelled first, and any error from that is ignored.
     */
    fun initRssPodcast(id:Int){
        try {stopAsyncTask()}
        catch (e:Exception){}
        // The two URL arrays are parallel: entry i of each and titles[i] form one category, and
        // onNavigationItemSelected uses the same numbering. The escaped \$ is a literal dollar
        // sign, not a string template.
        val urlsRss= arrayOf(
                "https://learningenglish.voanews.com/api/zkm-qem\$-o",
                "https://learningenglish.voanews.com/api/zpyp_e-rm_",
                "https://learningenglish.voanews.com/api/zyg__eq_y_",
                "https://learningenglish.voanews.com/api/zoroqqegtoqq",
                "https://learningenglish.voanews.com/api/ztmp_ei\$p_",
                "https://learningenglish.voanews.com/api/zmmpqe\$-po",
                "https://learningenglish.voanews.com/api/zmg_pe\$myp",
                "https://learningenglish.voanews.com/api/z_goqver_iqt",
                "https://learningenglish.voanews.com/api/zmypye\$rmy",
                "https://learningenglish.voanews.com/api/zromqyeukmqv"
        )

        val urlsPodcast= arrayOf(
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=3521",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=986",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=1581",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=4456",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=959",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=955",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=1579",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=4652",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=987",
                "https://learningenglish.voanews.com/podcast/?count=20&zoneId=5254"

        )
        var titles= arrayOfNulls<String>(10)
        titles[0]=resources.getString(R.string.voaasitis)
        titles[1]=resources.getString(R.string.voaarts)
        titles[2]=resources.getString(R.string.voaamericanstories)
        titles[3]=resources.getString(R.string.voagrammer)
        titles[4]=resources.getString(R.string.voaedu)
        titles[5]=resources.getString(R.string.voahealth)
        titles[6]=resources.getString(R.string.voascience)
        titles[7]=resources.getString(R.string.voawhatstren)
        titles[8]=resources.getString(R.string.voawordsstories)
        titles[9]=resources.getString(R.string.voawhatistake)
        findViewById<TextView>(R.id.txtTitle).text=titles[id]
        category=id
        rssTask=RssHandler().execute(urlsRss[id])
        podcastTask=PodcastHandler().execute(urlsPodcast[id])
        // The " " argument is not read. PairTask reaches the other two tasks through rssTask and
        // podcastTask, so it must be started after both fields are assigned.
        pairTask=PairTask().execute(" ")

    }



    /**
     * Builds an X509TrustManager that forwards every call to the default one, puts it in an
     * SSLContext and installs that context's socket factory as the process-wide default for
     * HttpsURLConnection.
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun initConnection() {
        // Certificates are still checked by the platform's default trust manager
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trust store. The cast selects
        // the init(KeyStore) overload over init(ManagerFactoryParameters).
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory offers no X509TrustManager, and
        // onCreate catches it.
        val defaultTrustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val trustCerts= arrayOf<TrustManager>(
                object : X509TrustManager {
                    override fun getAcceptedIssuers(): Array<X509Certificate>? {
                        return defaultTrustManager.acceptedIssuers
                    }
                    override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
                        defaultTrustManager.checkClientTrusted(certs, authType)
                    }
                    override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
                        defaultTrustManager.checkServerTrusted(certs, authType)
                    }
                }
        )
        val sc = SSLContext.getInstance("SSL")
        // With no key managers, no client certificate is offered.
        sc.init(null, trustCerts, java.security.SecureRandom())
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and only otherwise leaves the activity.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.voa, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Menu ids map to category indices out of menu order. For example, nav_americanStories maps to
     * 2, which matches titles[2]. An id not listed only closes the drawer, and returning true
     * shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_americanStories->{initRssPodcast(2)}
            R.id.nav_artsCulture->{initRssPodcast(1)}
            R.id.nav_asItIS->{initRssPodcast(0)}
            R.id.nav_education->{initRssPodcast(4)}
            R.id.nav_everydayGrammar->{initRssPodcast(3)}
            R.id.nav_healthLifestyle->{initRssPodcast(5)}
            R.id.nav_scienceTechnology->{initRssPodcast(6)}
            R.id.nav_whatItTakes->{initRssPodcast(9)}
            R.id.nav_whatsTrending->{initRssPodcast(7)}
            R.id.nav_wordsStories->{initRssPodcast(8)}
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    @SuppressLint("StaticFieldLeak")
    inner class PairTask :AsyncTask<String,Void,String>(){
        private var isRunning=true
        /**
         * Set when any step throws, and read in onPostExecute to show the error toast.
         */
        private var failed=false
        override fun doInBackground(vararg params: String?): String? {
            try {
                if(isRunning) {
                    // get() blocks until each handler finishes, so this runs off the UI thread.
                    // With the default serial executor it starts only after both handlers are
                    // done. If a handler returned null, the loop below throws with data empty,
                    // and onPostExecute shows the failure.
                    var itemsRss = rssTask!!.get()
                    var itemsPodcast = podcastTask!!.get()
                    data!!.clear()
                    // Pair each RSS item with the podcast whose title starts with the same first three words
                    for (i in itemsRss.keys) {
                        var titleWords = i.split(" ")
                        // The first three words form the pairing key; a shorter title is the key
                        // whole.
                        var partOfTitle = titleWords.take(3).joinToString(" ")
                        Log.i("PairTask", partOfTitle)

                        for (j in itemsPodcast.keys) {
                            var nodePodcast = itemsPodcast[j] as Element
                            // A podcast without an enclosure has no audio, so it is skipped.
                            var enclosure = nodePodcast.getElementsByTagName("enclosure").item(0) ?: continue
                            // The audio URL is read as the value of the enclosure's first
                            // attribute, taken by position.
                            var urlAttribute = enclosure.attributes.item(0)
                            var urlAudio = urlAttribute.nodeValue
                            // matches needs the whole title, so the key must be followed by a
                            // space. "How to Say Hello" matches, but "How to Say" alone and "How
                            // to Sayings" do not. Regex.escape makes punctuation in titles match
                            // literally.
                            if (j.matches(("${Regex.escape(partOfTitle)} .*").toRegex())) {
                                Log.i("PairTask", j)
                                var nodeRss = itemsRss[i] as Element

                                var descNode = nodeRss.getElementsByTagName("description").item(0)
                                var rawDesc = descNode.textContent
                                // Collapses each run of newlines into one, so "a\n\n\nb" becomes
                                // "a\nb".
                                var desc = rawDesc.replace(Regex("[\n]+"), "\n")
                                var arraylist = arrayListOf<String>(urlAudio, desc)
                                // The key is the podcast title j, so every key in data is a
                                // podcast title. break keeps only the first matching podcast in
                                // HashMap iteration order. A later RSS item that matches the same
                                // podcast overwrites that podcast's description.
                                data!![j] = arraylist
                                break

                            }
                        }

                    }
                    // Podcasts without a matching RSS item get a blank description
                    for (i in itemsPodcast.keys) {
                        // Only titles still missing are added, so the descriptions paired above
                        // are kept.
                        if (i !in data!!.keys) {
                            var nodePodcast = itemsPodcast[i] as Element
                            // A podcast without an enclosure has no audio, so it is skipped.
                            var enclosure = nodePodcast.getElementsByTagName("enclosure").item(0) ?: continue
                            var urlAttribute = enclosure.attributes.item(0)
                            var urlAudio = urlAttribute.nodeValue
                            var arraylist=arrayListOf(urlAudio," ")
                            data!![i]=arraylist
                        }
                    }

                }
            }
            catch (e:Exception){
                failed=true
            }

            // The result is not used; the outcome is carried by data and failed.
            return null
        }

        /**
         * Runs on the UI thread and only when the task was not cancelled. The list shows whatever
         * data holds, even after a failure, and data is kept for later taps while both item maps
         * are emptied.
         */
        override fun onPostExecute(result: String?) {

            loadFrgsRssVOA()
            if (failed) Toast.makeText(this@RssVOAActivity,"Error in data",Toast.LENGTH_LONG).show()
            Log.i("PairTask",data!!.keys.size.toString())
            itemsRss!!.clear()
            itemsPodcast!!.clear()
        }

        /**
         * After cancel, onPostExecute is skipped, so the list on screen is not replaced.
         */
        override fun onCancelled() {
            isRunning=false
        }
    }
    /**
     * The list order follows HashMap key iteration, which is unspecified.
     */
    fun loadFrgsRssVOA (){
        try {

            // The cast relies on toMutableList returning an ArrayList. Any failure here is
            // swallowed, and no fragment is shown.
            titlesRss = data!!.keys.toMutableList() as ArrayList<String>
            var myPartsFrag = RssVOAFragment.newInstance(titlesRss!!)
            var frgTrans = supportFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the replacement go through even if the activity's state
            // was already saved.
            frgTrans.replace(R.id.cont, myPartsFrag).commitAllowingStateLoss()
        }
        catch (e:Exception){}
    }

    override fun onStop() {
        super.onStop()
        // Cancels the tasks while the activity is hidden; onRestart reloads the category if
        // pairing was cut short.
        try {stopAsyncTask()}
        catch (e:Exception){}
    }

    override fun onRestart() {
        super.onRestart()
        // onStop cancelled a category that had not finished loading, so it is loaded again.
        if (pairTask!!.isCancelled) initRssPodcast(category)
    }
    /**
     * Only tasks in the RUNNING state are cancelled; a task still PENDING on the executor is left
     * alone. cancel(true) interrupts the worker thread. For PairTask this interrupts a blocking
     * get(), whose exception is caught, but onPostExecute does not follow.
     */
    private fun stopAsyncTask() {
        if (pairTask!=null&&pairTask!!.status == AsyncTask.Status.RUNNING) {
            pairTask!!.cancel(true)
        }
        if (rssTask!=null&&rssTask!!.status == AsyncTask.Status.RUNNING) {
            rssTask!!.cancel(true)
        }
        if (podcastTask!=null&&podcastTask!!.status == AsyncTask.Status.RUNNING) {
            podcastTask!!.cancel(true)
        }
    }


    @SuppressLint("StaticFieldLeak")
    inner class RssHandler : AsyncTask<String, Void, HashMap<String,Node>>() {
        private var isRunning = true
        override fun doInBackground(vararg urlRss: String): HashMap<String,Node>? {
            try {
                if (isRunning) {
                    // The shared map is emptied before refilling, so no items from an earlier
                    // category remain.
                    itemsRss!!.clear()
                    val rssUrl = URL(urlRss[0])
                    val rssCon = rssUrl.openConnection() as HttpsURLConnection
                    // The 10000 ms (10 s) limit applies only to opening the connection; reading
                    // the stream uses the connection's default read timeout.
                    rssCon.connectTimeout = 10000
                    val ins = rssCon.inputStream
                    // With isExpandEntityReferences set to false, the parser keeps entity
                    // references as nodes instead of replacing them with their text.
                    val xmlDocRss = DocumentBuilderFactory.newInstance().apply { isExpandEntityReferences = false }.newDocumentBuilder().parse(ins)
                    val itemsList = xmlDocRss.getElementsByTagName("item")
                    for (i in 0 until itemsList.length) {
                        val itemNode = itemsList.item(i)
                        // An item without a title gives a null item(0). The resulting exception is
                        // caught below, and the whole result becomes null.
                        val itemTitle = (itemNode as Element).getElementsByTagName("title").item(0).textContent
                        itemsRss!![itemTitle] = itemNode
                        Log.i("RssHandler", itemTitle.toString())
                    }
                    // This returns the activity's own map, not a copy, so clearing itemsRss in
                    // PairTask.onPostExecute empties this result too.
                    return itemsRss
                }
            }
            catch (ex:Exception){ex.stackTrace.forEach {
                Log.i("RssHandler",it.toString())
            }}
            // Reached on any exception or when isRunning is already false. PairTask's get() then
            // yields null.
            return null
        }

        override fun onCancelled() {
            isRunning=false
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class PodcastHandler : AsyncTask<String, String,HashMap<String,Node>>() {
        private var isRunning=true
        override fun doInBackground(vararg urls: String?): HashMap<String,Node>? {
            try {
                if(isRunning) {
                    itemsPodcast!!.clear()
                    val rssUrl = URL(urls[0])
                    val rssCon = rssUrl.openConnection() as HttpsURLConnection
                    rssCon.connectTimeout = 10000
                    val ins = rssCon.inputStream
                    val xmlDocRss = DocumentBuilderFactory.newInstance().apply { isExpandEntityReferences = false }.newDocumentBuilder().parse(ins)
                    val itemsList = xmlDocRss.getElementsByTagName("item")
                    for (i in 0 until itemsList.length) {

                        val itemNode = itemsList.item(i)
                        val itemTitle = (itemNode as Element).getElementsByTagName("title").item(0).textContent
                        itemsPodcast!![itemTitle] = itemNode
                        Log.i("PodcastHandler", itemTitle.toString())

                    }
                    // Like RssHandler, this returns the shared map itself, which
                    // PairTask.onPostExecute later clears.
                    return itemsPodcast
                }
            }
            catch (ex:Exception){ex.stackTrace.forEach {
                Log.i("PodcastHandler",it.toString())
            }}
            return null
        }

/**
 * Sets only the flag; doInBackground checks it once, before it starts the download.
 */
override fun onCancelled() {
isRunning=false
}
}
}
