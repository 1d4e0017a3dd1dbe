/*
 * Shows a parts list for one numbered word group. When a part is tapped, it swaps in that part's
 * English words with their Arabic translations, then opens a slider for a tapped word. The group
 * number comes from the launching Intent's "num" extra; together with the tapped part, it picks
 * two files under filesDir. pathw and pathwt hold those paths between the part tap and the word
 * tap, and currFrg records which list is shown for Back. The banner's load result moves the
 * content layout above the ad or back to the bottom.
 */
package mo.ib.englisharabicbig.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.PartsAlphaFragment
import mo.ib.englisharabicbig.fragments.WordsFragment

class TopMost5kActivity : AppCompatActivity(), PartsAlphaFragment.OnLstFrgPartsListener, WordsFragment.OnLstFrgWordsListener {

    private var pathw: String? = null
    private var pathwt: String? = null
    private var currFrg: Int? = null
    private var mAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_most5k)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        putAds()
        currFrg = 0
        // The parts list is shown first with currFrg at 0, so Back from it closes the activity.
        loadFrgParts('a')
    }

    override fun onLstFrgInteraction(pos: Int) {
        val intent = Intent(this, ImagesSliderActivity::class.java)
        intent.putExtra("pathw", pathw)
        intent.putExtra("pathwt", pathwt)
        intent.putExtra("position", -100)
        intent.putExtra("pos", pos)
        startActivity(intent)
    }

    override fun onPartsLstFrgIntrac(topic: String?, ch: Char?, pos: Int) {
        // Part indexes start at 0 but file names start at 1. With num 3, tapping the first part
        // (pos 0) reads files/topmost5k/english/3/1.txt and files/topmost5k/arabic/3/1.txt.
        initFrg(pos + 1)
        val words = getWords(pathw!!)
        val wordsTrans = getWordsTrans(pathwt!!)
        currFrg = 1
        val myWordsFrg = WordsFragment.newInstance(words, wordsTrans)
        // The word list is added to the back stack so Back returns to the parts list.
        val frgTrans1 = supportFragmentManager.beginTransaction()
        frgTrans1.replace(R.id.cont, myWordsFrg)
                .addToBackStack(null)
                .commit()
    }

    override fun onBackPressed() {
        // currFrg is 1 only while the word list is shown; Back then resets it and pops the list.
        if (currFrg == 0) {
            finish()
        } else {
            currFrg = 0
            super.onBackPressed()
        }
    }

    /**
     * Reads the file at path under filesDir, one list entry per line in file order.
     */
    fun getWords(path: String): ArrayList<String> {
        val words = ArrayList<String>()
        val file = File(filesDir, path)
        val br = BufferedReader(FileReader(file))
        br.forEachLine { words.add(it) }
        return words
    }

    /**
     * Same read as getWords, used for the Arabic file at the matching path.
     */
    fun getWordsTrans(path: String): ArrayList<String> {
        val wordsTrans = ArrayList<String>()
        val file = File(filesDir, path)
        val br = BufferedReader(FileReader(file))
        br.forEachLine { wordsTrans.add(it) }
        return wordsTrans
    }

    fun loadFrgParts(ch: Char) {
        currFrg = 0
        val myPartsFrag =
                PartsAlphaFragment.newInstance(200, ch, 10)
        // The parts list replaces the container without a back stack entry, so it is the bottom
        // screen for Back.
        val frgTrans: FragmentTransaction = supportFragmentManager.beginTransaction()
        frgTrans.replace(R.id.cont, myPartsFrag)
        frgTrans.commit()
    }

    fun initFrg(pos: Int) {
        // Bundle.getInt returns 0 when "num" is absent, which gives folder 0.
        val num = intent.extras.getInt("num")
        pathw = "files/topmost5k/english/$num/$pos.txt"
        pathwt = "files/topmost5k/arabic/$num/$pos.txt"
    }

    fun putAds() {
        mAdView = findViewById(R.id.adViewBan5)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        mAdView!!.setAdListener(object : AdListener() {
            // When the banner loads, the content layout drops its bottom alignment and sits above
            // the ad. The cast needs the layout's parent to be a RelativeLayout.
            override fun onAdLoaded() {
                val linearLayout = findViewById<LinearLayout>(R.id.linearLayout)
                val param = linearLayout.layoutParams as RelativeLayout.LayoutParams
                param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                param.addRule(RelativeLayout.ABOVE, R.id.adViewBan5)
                linearLayout.layoutParams = param
            }

            // If the ad fails to load, the content layout is aligned to the parent's bottom again.
            override fun onAdFailedToLoad(errorCode: Int) {
                val linearLayout = findViewById<LinearLayout>(R.id.linearLayout)
                val param = linearLayout.layoutParams as RelativeLayout.LayoutParams
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.relativeCont)
                linearLayout.layoutParams = param
            }
        })
    }
}
