/*
 * Shows the adjective, noun and verb topics of a word course in a drawer activity and opens each
 * topic's word list. onCreate reads the word type from the launching intent and builds the topic
 * list, and the drawer can switch the type later. Picking a topic reads an English file and an
 * Arabic file under filesDir into a words fragment and keeps both paths. Tapping a word then
 * passes those paths to the image slider. currFrg ties the fragment state to Back handling, and a
 * banner ad moves the content above itself once it loads.
 */
package mo.ib.englisharabicbig.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlinx.android.synthetic.main.activity_adjsverbsnouns.*

import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.TopicFragment
import mo.ib.englisharabicbig.fragments.WordsFragment

class AdjVerNoActivity : AppCompatActivity(),NavigationView.OnNavigationItemSelectedListener
,WordsFragment.OnLstFrgWordsListener,TopicFragment.OnTopicLstFrgListner{
    // Set only in putAds, which runs first in onCreate.
    lateinit var mAdView:AdView
    private  var shrdPref: SharedPreferences? =null
    private  var userLang:String?=null
    private  var titleTopics:ArrayList<String>?= null
    // 1 after any topic list or word list is shown and 0 after a Back press, so onBackPressed can
    // tell a first press from a second.
    private var currFrg:Int?=null
    // Paths of the last opened topic's English and Arabic files, relative to filesDir;
    // onLstFrgInteraction sends whatever they last held.
    private var pathw:String? =null
    private var pathwt:String?=null
    // Word type: 2 = adjectives, 3 = nouns, 4 = verbs.
    private var userType:Int?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjsverbsnouns)
        setSupportActionBar(toolbar)
         putAds()
        currFrg=0
         getUserLang()
         // initActivity must run before loadFrgParts, because loadFrgParts needs a non-null
         // titleTopics and userType.
         initActivity()
         loadFrgParts()
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)
    }

    override fun OnTopicLstFrgInter(topic: String?, pos:Int) {
        // A null topic throws here. The lowercased name becomes the file name: with userType 3 and
        // "Animals", pathw is "files/adjsverbsnouns/english/nouns/animals.txt" and pathwt is
        // "files/adjsverbsnouns/arabic/nouns/animals.txt".
        val userTopic = topic!!.toLowerCase()
        pathw="files/adjsverbsnouns/english/"
        pathwt="files/adjsverbsnouns/"
      when(userType) {
          2 -> {
              pathw+="adjectives/"+userTopic+".txt"
              pathwt+="arabic/adjectives/"+userTopic+".txt"
          }
          3 ->{
              pathw+="nouns/"+userTopic+".txt"
              pathwt+="arabic/nouns/"+userTopic+".txt"

          }
          4->{
              pathw+="verbs/"+userTopic+".txt"
              pathwt+="arabic/verbs/"+userTopic+".txt"
          }
      }
        val myWords = getWords(pathw!!)
        val myWordsTran = getWordsTrans(pathwt!!)
        val myWordsFrg = WordsFragment.newInstance(myWords, myWordsTran)
        // The word list goes on the back stack, so Back returns to the topic list.
        supportFragmentManager.beginTransaction()
            .replace(R.id.cont, myWordsFrg)
            .addToBackStack(null)
            .commit()

        txtTitle.text = topic
        currFrg=1
    }

    override fun onLstFrgInteraction(pos: Int) {
        // Sends the current topic's two paths with the tapped index; -100 is passed unchanged as
        // "position".
        val intent = Intent(this, ImagesSliderActivity::class.java)
        intent.putExtra("pathw",pathw)
        intent.putExtra("pathwt",pathwt)
        intent.putExtra("position",-100)
        intent.putExtra("pos",pos)
        startActivity(intent)
    }

    // Each line of the file becomes one entry, in file order. forEachLine closes the reader when
    // done, and a missing file makes FileReader throw.
    fun getWords(path:String):ArrayList<String>{
        val words= ArrayList<String>()
        val file = File(filesDir, path)
        var br = BufferedReader(FileReader(file))
        br.forEachLine {
            words.add(it)
        }
        return  words
    }
    // Reads the same way as getWords, so entry i comes from line i of the translation file.
    fun getWordsTrans(path:String):ArrayList<String> {
        val wordsTrans= ArrayList<String>()
        val file = File(filesDir,path)
        var br = BufferedReader(FileReader(file))
        br.forEachLine {
            wordsTrans.add(it)
        }
        return wordsTrans
    }
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            // loadFrgParts and each opened topic set currFrg to 1, so the first Back uses the
            // default handling, which pops a words list if one is on the back stack. The next
            // Back finishes the activity.
            if (currFrg != 0)  {
                currFrg = 0
                super.onBackPressed()
            }
            else
                finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.topics2, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.fav_words->{
                 val intent = Intent(this, FavouriteActivity::class.java)
                 startActivity(intent)
                true}
            else->super.onOptionsItemSelected(item)
        }
    }

    // userType must be set before loadFrgParts, which reads it to choose the topic array.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_adjectives -> {
                userType=2
                loadFrgParts()
                txtTitle.text = resources.getString(R.string.btnadj)
            }
            R.id.nav_verbs -> {
                userType=4
                loadFrgParts()
                txtTitle.text = resources.getString(R.string.btnverbs)

            }
            R.id.nav_nouns -> {
                userType=3
                loadFrgParts()
                txtTitle.text = resources.getString(R.string.btnnouns)
            }

        }
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }
    // The topic fragment replaces the container without adding to the back stack. It also drops
    // any word list shown there.
    fun loadFrgParts(){
        currFrg=1
        // Clears the previous list before it is replaced. If userType is not 2, 3 or 4, the
        // cleared list stays and the fragment gets no topics.
        titleTopics!!.clear()
        when (userType) {
            2 -> {
                // Array.toMutableList returns a java.util.ArrayList, so this cast succeeds.
                titleTopics = resources.getStringArray(R.array.adjs).toMutableList() as ArrayList<String>

            }
            3 -> {
                titleTopics = resources.getStringArray(R.array.nouns).toMutableList() as ArrayList<String>
            }
            4 -> {
                titleTopics = resources.getStringArray(R.array.verbs).toMutableList() as ArrayList<String>
            }
        }
        val myTopicFrag = TopicFragment.newInstance(userType!!,titleTopics!!)
        supportFragmentManager.beginTransaction()
            .replace(R.id.cont, myTopicFrag)
            .commit()
    }

    fun getUserLang() {
        shrdPref=getSharedPreferences("Language",Context.MODE_PRIVATE)
        // A missing "userLang" key falls back to "", which takes the error branch below.
        userLang=shrdPref!!.getString("userLang","").toLowerCase()

        if (userLang==""){
            Toast.makeText(applicationContext,"Error in your native language",Toast.LENGTH_LONG).show()
            finish()
        }
    }
   fun initActivity(){
            titleTopics= ArrayList()
              // Throws when the intent has no extras. With extras but no "type", it falls back to
              // 2, adjectives.
              userType=intent.extras!!.getInt("type",2)

       // 2 = adjectives, 3 = nouns, 4 = verbs
       when(userType){
           2-> txtTitle.text = resources.getString(R.string.btnadj)
           3-> txtTitle.text = resources.getString(R.string.btnnouns)
           4-> txtTitle.text = resources.getString(R.string.btnverbs)
       }

   }
    fun putAds(){
        mAdView = findViewById(R.id.adViewBanWelcome)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // The listener adjusts the layout only after the load request finishes, successfully or
        // not.
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The layout params are changed and then set again so the container takes the new
                // rules.
                val params = linearLayout.layoutParams as RelativeLayout.LayoutParams
                // On load, the content is unpinned from the bottom and placed above the banner.
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ABOVE, R.id.adViewBanWelcome)

                linearLayout.layoutParams = params
            }
            override fun onAdFailedToLoad(errorCode: Int) {

                val params = linearLayout.layoutParams as RelativeLayout.LayoutParams
                // On failure, the content is pinned to the bottom of the parent.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.relativeCont)

                linearLayout.layoutParams = params
            }
        }
    }

}
