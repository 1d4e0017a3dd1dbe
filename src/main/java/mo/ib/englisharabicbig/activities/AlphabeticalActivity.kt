/*
 * Browses an English word dictionary by first letter. A letter picked in the navigation drawer
 * loads PartsAlphaFragment for that letter. A selection there reads up to 50 matching words and
 * their translations from a read-only SQLite file and shows them in WordsFragment. onCreate must
 * read the language preference before opening the database, because the file name is built from
 * it. currFrg records which of the two fragments is showing, so the back button knows whether to
 * pop the word list or finish. A banner ad is loaded, and the content layout is re-anchored
 * depending on whether the ad arrives.
 */
package mo.ib.englisharabicbig.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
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
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_alphabetical.*
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.PartsAlphaFragment
import mo.ib.englisharabicbig.fragments.WordsFragment
import java.io.File

class AlphabeticalActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
        PartsAlphaFragment.OnLstFrgPartsListener,WordsFragment.OnLstFrgWordsListener {

    /**
     * 0 while the letter's parts list is showing and 1 while a word list is showing; onBackPressed
     * branches on it.
     */
    private var currFrg=0
    private var shrdPref: SharedPreferences?=null
    private var userLang: String?=null
    /**
     * Opened read-only in onCreate and closed in onDestroy; it stays null when onCreate returns
     * early, which the safe call in onDestroy allows for.
     */
    private var myDict: SQLiteDatabase?=null
    private var mAdView : AdView?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alphabetical)
        setSupportActionBar(toolbar)

        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)

        putAds()
        getUserLang()
        // getUserLang calls finish() when no language is stored, and this return stops onCreate
        // before userLang!! below would throw.
        if (isFinishing) return
        // The path is resolved under filesDir, so the file sits at
        // filesDir/files/english<userLang>.db and must already exist there.
        val nameOfDict = "files/english" + userLang!! + ".db"
        myDict = SQLiteDatabase.openDatabase(File(filesDir, nameOfDict).absolutePath, null,SQLiteDatabase.OPEN_READONLY)

        txtTitle.text="A"
        // Starts on letter A with the same arguments that the drawer's nav_a item uses.
        loadFrgParts('a',26)

    }


    override fun onLstFrgInteraction(pos: Int) {

    }

    /**
     * The fragment must pass a non-null ch. The word list replaces the parts list and goes on the
     * back stack, so back returns to the parts list.
     */
    override fun onPartsLstFrgIntrac(topic: String?,ch:Char?, pos: Int) {

        val words = getWords(ch!!,pos)
        currFrg=1
        txtTitle.text=ch.toUpperCase().toString()
        val myWordsFrg =WordsFragment.newInstance(words[0],words[1])
        val frgTrans1 = supportFragmentManager.beginTransaction()
        frgTrans1.replace(R.id.cont,myWordsFrg).addToBackStack(null).commit()

    }


    fun getWords(ch:Char, pos: Int):Array<ArrayList<String>>{

        val words = arrayListOf<String>()
        val wordsTrans = arrayListOf<String>()
        // pos selects a block of 50 rows among the words starting with ch; for example, pos 2
        // gives offset 100, which returns matches 101 to 150.
        val sqlCommandWords = "select * from words17k where english like '$ch%' limit 50 offset ${pos*50}"
        val cursorWords = myDict!!.rawQuery(sqlCommandWords, null)
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and both lists come back empty.
        cursorWords.moveToFirst()
        while (!cursorWords.isAfterLast){
            // Columns 1 and 2 of words17k hold the English word and its translation, and the two
            // lists stay index-aligned.
            words.add(cursorWords.getString(1))
            wordsTrans.add(cursorWords.getString(2))
            cursorWords.moveToNext()
        }

        cursorWords.close()
        return arrayOf(words,wordsTrans)
    }

    override fun onDestroy() {
        super.onDestroy()
        myDict?.close()
    }

    /**
     * From the parts list, back closes the activity. From a word list, super pops the back stack
     * to the parts list, and currFrg is reset to match.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if(currFrg==0) {
            finish()
        }else{
            currFrg=0
            super.onBackPressed()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.topics2, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

       return when (item.itemId) {
            R.id.fav_words -> {
                val intent = Intent(this,FavouriteActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // Each drawer item calls loadFrgParts with its letter and a fixed size, which is
            // passed on to PartsAlphaFragment.
            R.id.nav_a -> loadFrgParts('a',26)
            R.id.nav_b -> loadFrgParts('b',21)
            R.id.nav_c -> loadFrgParts('c',38)
            R.id.nav_d -> loadFrgParts('d',21)
            R.id.nav_e -> loadFrgParts('e',16)
            R.id.nav_f -> loadFrgParts('f',16)
            R.id.nav_g -> loadFrgParts('g',11)
            R.id.nav_h -> loadFrgParts('h',13)
            R.id.nav_i -> loadFrgParts('i',14)
            R.id.nav_j -> loadFrgParts('j',5)
            R.id.nav_k -> loadFrgParts('k',4)
            R.id.nav_l -> loadFrgParts('l',14)
            R.id.nav_m -> loadFrgParts('m',21)
            R.id.nav_n -> loadFrgParts('n',9)
            R.id.nav_o -> loadFrgParts('o',9)
            R.id.nav_p -> loadFrgParts('p',28)
            R.id.nav_q -> loadFrgParts('q',2)
            R.id.nav_r -> loadFrgParts('r',21)
            R.id.nav_s -> loadFrgParts('s',39)
            R.id.nav_t -> loadFrgParts('t',19)
            R.id.nav_u -> loadFrgParts('u',5)
            R.id.nav_v -> loadFrgParts('v',7)
            R.id.nav_w -> loadFrgParts('w',11)
            R.id.nav_x -> loadFrgParts('x',1)
            R.id.nav_y -> loadFrgParts('y',1)
            R.id.nav_z -> loadFrgParts('z',1)



        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * The parts fragment replaces whatever is in the container without being added to the back
     * stack, so back from it reaches onBackPressed's finish branch.
     */
    fun loadFrgParts(ch:Char,size: Int) {
        currFrg=0
        val myPartsFrag = PartsAlphaFragment.newInstance(1,ch,size)
        val frgTrans = supportFragmentManager.beginTransaction()
        frgTrans.replace(R.id.cont, myPartsFrag).commit()
        txtTitle.text=ch.toUpperCase().toString()
    }

    fun getUserLang(){

        shrdPref = getSharedPreferences("Language",Context.MODE_PRIVATE)
        // An absent "userLang" key yields null, which triggers the toast and finish() below.
        userLang=shrdPref!!.getString("userLang",null)
        if(userLang==null){
            Toast.makeText(applicationContext,"Error in your native language",Toast.LENGTH_LONG).show()
            finish()
        }

    }
    fun putAds(){



        // Runs before getUserLang, so the ad is requested even when the activity then finishes for
        // lack of a language.
        MobileAds.initialize(applicationContext,getString(R.string.admob_app_id))
        mAdView=findViewById(R.id.adViewBanalpha)

        val adRequest= AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object :AdListener() {
            override fun onAdLoaded() {
                // When an ad arrives, the content is moved from the parent's bottom edge to sit
                // above the banner, so the banner does not cover it.
                val params = linearLayout.layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ABOVE, R.id.adViewBanalpha)
                linearLayout.layoutParams = params
            }
            // When no ad loads, the content is anchored to the bottom again.
            override fun onAdFailedToLoad(errorCode: Int) {
                val params = linearLayout.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.relativeCont)
                linearLayout.layoutParams = params
            }
        }
    }
}
