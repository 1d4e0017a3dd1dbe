/*
 * Shows a list of Oxford topic titles and, when one is tapped, swaps in that topic's words with
 * their translations, then opens a slider for a tapped word. onCreate loads the banner, reads the
 * saved native language, sets the title and shows the topic list, in that order. Choosing a topic
 * builds two file paths under filesDir, one English and one in the user's language, and reads both
 * line by line. It also stores the paths and the topic index in fields that the word-tap handler
 * later forwards. currFrg records which list is shown, so Back either closes the activity or pops
 * back to the topics.
 */
package mo.ib.englisharabicbig.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.PartsAlphaFragment
import mo.ib.englisharabicbig.fragments.WordsFragment

class OxfordTopicsActivity : AppCompatActivity(), PartsAlphaFragment.OnLstFrgPartsListener, WordsFragment.OnLstFrgWordsListener {

    /**
     * Relative path of the English word file for the chosen topic; it is set on each topic choice
     * and passed on to the slider.
     */
    private var pathw: String? = null
    /**
     * Path of the same topic's file in the translation folder named by userLang.
     */
    private var pathwt: String? = null
    /**
     * Holds 0 or 1; onBackPressed finishes on 0, and otherwise resets it to 0 and pops the
     * fragment back stack.
     */
    private var currFrg: Int? = null
    private var titleTopics: ArrayList<String>? = null
    private var userType: Int? = null
    private var shrdPref: SharedPreferences? = null
    private var userLang: String? = null
    /**
     * Index of the topic last chosen, kept for onLstFrgInteraction.
     */
    private var currPos: Int? = null
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oxford_topics)
        putAds()
        currFrg = 0
        // getUserLang must run before any topic is chosen because the translation path uses
        // userLang. initActivity must run before loadFrgParts, which clears titleTopics and needs
        // it non-null.
        getUserLang()
        initActivity()
        loadFrgParts()
    }

    override fun onPartsLstFrgIntrac(topic: String?, ch: Char?, pos: Int) {
        // The topic title is lowercased to form the file name: "Animals" gives
        // files/oxfordtopics/english/animals.txt and files/oxfordtopics/<userLang>/animals.txt.
        val userTopic = topic!!.toLowerCase()
        pathw = "files/oxfordtopics/english/$userTopic.txt"
        pathwt = "files/oxfordtopics/$userLang/$userTopic.txt"
        currPos = pos
        currFrg = 1
        val myWords = getWords(pathw!!)
        val myWordsTran = getWordsTrans(pathwt!!)
        val myWordsFrg = WordsFragment.newInstance(myWords, myWordsTran)
        // The word list replaces the topic list and is put on the back stack, so the default Back
        // pops it and shows the topics again. The title bar then shows the topic as tapped, not
        // lowercased.
        val frgTrans1 = supportFragmentManager.beginTransaction()
        frgTrans1.replace(R.id.cont, myWordsFrg)
                .addToBackStack(null)
                .commit()
        val view = findViewById<TextView>(R.id.txtTitle)
        view.text = topic
    }

    override fun onLstFrgInteraction(pos: Int) {
        val intent = Intent(this, ImagesSliderActivity::class.java)
        intent.putExtra("pathw", pathw)
        intent.putExtra("pathwt", pathwt)
        // The stored topic index is sent as "position"; the slider opens at the tapped word, "pos".
        intent.putExtra("position", currPos)
        intent.putExtra("pos", pos)
        startActivity(intent)
    }

    /**
     * Reads the file at path under filesDir into a list with one entry per line, in file order; a
     * missing file makes FileReader throw FileNotFoundException.
     */
    fun getWords(path: String): ArrayList<String> {
        val words = ArrayList<String>()
        val file = File(filesDir, path)
        val br = BufferedReader(FileReader(file))
        br.forEachLine { words.add(it) }
        return words
    }

    /**
     * Same line-by-line read as getWords, applied to the translation file.
     */
    fun getWordsTrans(path: String): ArrayList<String> {
        val wordsTrans = ArrayList<String>()
        val file = File(filesDir, path)
        val br = BufferedReader(FileReader(file))
        br.forEachLine { wordsTrans.add(it) }
        return wordsTrans
    }

    fun loadFrgParts() {
        currFrg = 1
        titleTopics!!.clear()
        // Topic titles come from the oxfordtopics string array, and the list and its size are
        // handed to the parts fragment.
        titleTopics = resources.getStringArray(R.array.oxfordtopics).toMutableList() as ArrayList<String>
        val myPartsFrag =
                PartsAlphaFragment.newInstance(100, titleTopics!!, titleTopics!!.size)
        // The topic list replaces the container without a back stack entry, so it is the bottom
        // screen for Back.
        val frgTrans: FragmentTransaction = supportFragmentManager.beginTransaction()
        frgTrans.replace(R.id.cont, myPartsFrag)
        frgTrans.commit()
    }

    fun getUserLang() {
        shrdPref = getSharedPreferences("Language", Context.MODE_PRIVATE)
        // The language is read from the "Language" preferences under "userLang" and lowercased so
        // it matches the folder name in the translation path.
        userLang = shrdPref!!.getString("userLang", "").toLowerCase()
        if (userLang == "") {
            Toast.makeText(applicationContext, "Error in your native language", Toast.LENGTH_LONG).show()
            // finish() does not end onCreate, so initActivity and loadFrgParts still run after
            // this.
            finish()
        }
    }

    fun initActivity() {
        titleTopics = ArrayList()
        val view: TextView = findViewById(R.id.txtTitle)
        // Sets the default section title; onPartsLstFrgIntrac later overwrites it with the chosen
        // topic.
        view.text = resources.getString(R.string.btnoxfordtopics)
    }

    fun putAds() {
        mAdView = findViewById(R.id.adViewBanWelcome)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onBackPressed() {
        if (currFrg == 0) {
            finish()
        } else {
            currFrg = 0
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.topics, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Settings is consumed without any action, favourites opens FavouriteActivity, and
            // anything else goes to the default handler.
            R.id.action_settings -> true
            R.id.fav_words -> {
                val intent = Intent(this, FavouriteActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
