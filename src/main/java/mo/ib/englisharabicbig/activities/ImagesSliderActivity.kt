/*
 * Shows a swipeable pager of vocabulary words read from two line-per-word files in the app's files
 * directory, one page per word. Each page shows the word, its translation, an asset image, a
 * favourite toggle, UK and US pronunciation buttons and a speech-recognition check. The activity
 * reads both files in onCreate, and the inner adapter builds each page fragment from the lists,
 * passing word, translation, the "position" extra and the auto flag as fragment arguments. The
 * play button starts a thread that speaks the current page every 3.5 seconds while the pager
 * auto-scrolls, and stores the on/off state under "auto". The activity's own speech engine exists
 * only between onStart and onStop, and each fragment keeps a separate engine for its buttons.
 */
package mo.ib.englisharabicbig.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.auth.FirebaseAuth

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Locale
import java.util.Timer

import kotlinx.android.synthetic.main.activity_imgslider_tab.*

import mo.ib.englisharabicbig.AutoScrollViewPager
import mo.ib.englisharabicbig.R

import org.json.JSONArray

/**
 * Implements OnInitListener only so it can pass itself to the TextToSpeech constructor in onStart.
 * onInit does not check the status.
 */
class ImagesSliderActivity : AppCompatActivity(), TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {}

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private lateinit var mAuth: FirebaseAuth
    /**
     * Fixed at the word count in onCreate and returned as the adapter's page count.
     */
    private var sectionsNum: Int? = null
    private var mAdView: AdView? = null
    private var words: ArrayList<String>? = null
    private var wordsTrans: ArrayList<String>? = null
    private var tts: TextToSpeech? = null
    private var editor: SharedPreferences.Editor? = null
    /**
     * False until play is pressed. The adapter reads it when it builds a page, so only pages
     * created after a toggle carry the new value.
     */
    private var auto: Boolean? = null
    /**
     * Holds the "position" extra, or -1 when it is absent. It is only forwarded to each fragment's
     * arguments.
     */
    private var currPos: Int? = null

    companion object {
        /**
         * Lives in the companion, so every instance in the process shares it. A java.util.Timer
         * cannot take new tasks once onStop has cancelled it.
         */
        val timer = Timer()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imgslider_tab)
        setSupportActionBar(toolbar)
        mAuth = FirebaseAuth.getInstance()
        putAds()
        auto = false

        val pathw = intent.getStringExtra("pathw")
        val pathwt = intent.getStringExtra("pathwt")
        // -1 means no starting page was given. For example, pos 4 opens the pager on the fifth
        // word with a smooth scroll.
        val currword = intent.getIntExtra("pos", -1)
        currPos = intent.getIntExtra("position", -1)

        words = getWords(pathw)
        wordsTrans = getWordsTrans(pathwt)
        // The page count comes from the word file alone. Pages index wordsTrans at the same
        // position, so both files need one line per word in the same order; a missing
        // translation shows as blank.
        sectionsNum = words!!.size

        // The "auto" flag is only written in this file, never read back.
        val shrdPrefAuto = getSharedPreferences("auto", Context.MODE_PRIVATE)
        editor = shrdPrefAuto.edit()

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        container.adapter = mSectionsPagerAdapter
        if (currword != -1)
            container.setCurrentItem(currword, true)

        // Speaks the current word every 3.5 seconds until interrupted
        fun newSpeakThread() = object : Thread() {
            override fun run() {
                try {
                    while (true) {

                        // Reads container.currentItem on every pass from the background thread, so
                        // the spoken word follows the auto-scroll. Type 2 selects the US locale.
                        ttsFunc(words!![container.currentItem], 2)
                        // interrupt() makes this sleep throw, which ends the loop. An interrupt
                        // that arrives during ttsFunc only sets the flag, so the next sleep throws
                        // at once.
                        Thread.sleep(3500)

                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        // A var captured by the click listener. A new Thread is made on each play press because a
        // Thread can be started only once.
        var speakThread: Thread = newSpeakThread()




        play.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {


                if (auto == false) {
                    play.setBackgroundResource(R.drawable.ic_media_pause)
                    speakThread = newSpeakThread()
                    speakThread.start()
                    auto = true
                    container.startAutoScroll()
                    // 3500 ms matches the speaking thread's sleep, so the page changes and the
                    // speech share the same period.
                    container.setInterval(3500)
                    editor!!.putBoolean("auto",true).apply()
                } else {
                    // Stops the loop at its next sleep. Speech already queued on the engine is not
                    // flushed here.
                    speakThread.interrupt()
                    play.setBackgroundResource(R.drawable.ic_media_play)
                    auto = false
                    container.stopAutoScroll()
                    editor!!.putBoolean("auto",false).apply()
                }

            }
        })

    }







    /**
     * Adds each line of the file under filesDir as one word. forEachLine closes the reader. Any
     * exception, such as a missing file, returns whatever was read so far, possibly an empty list,
     * which gives zero pages.
     */
    fun getWords(path: String): ArrayList<String>{
        val wordsarray = ArrayList<String>()
        try {

            val file = File(this.filesDir, path)

            var br = BufferedReader(FileReader(file))
            br.forEachLine { wordsarray.add(it) }
        }catch (e: Exception){

        }
        return wordsarray
    }



    /**
     * Same contract as getWords, applied to the translation file. Line i is the translation of
     * word i.
     */
    fun getWordsTrans(path: String) : ArrayList<String>{
        val wordsTransarray = ArrayList<String>()
        try {

            val file = File(this.filesDir, path)

            var br = BufferedReader(FileReader(file))
            br.forEachLine { wordsTransarray.add(it) }
        }catch (e: Exception){

        }

        return wordsTransarray
    }


    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager and reuses it by
     * position, so getItem runs only when a page has no fragment yet.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val params = ArrayList<String>()
            params.add(words!![position])
            // With 10 words and 8 translations, positions 8 and 9 get an empty translation instead
            // of an index error.
            params.add(wordsTrans!!.getOrElse(position) { "" })
            // position+1 gives the 1-based number shown on the page, so position 0 shows "1".
            return ImagesSilderFrg.newInstance(position+1, params,currPos!!,auto!!)
        }

        override fun getCount(): Int = sectionsNum!!

    }


    class ImagesSilderFrg : Fragment() ,TextToSpeech.OnInitListener {

        private var secnum: Int? = null
        private var params = ArrayList<String>()
        private var ratebar: RatingBar? = null
        private var say: TextView? = null
        private var shrdPref : SharedPreferences? = null
        private var tts: TextToSpeech? = null
        private var pos : Int? = null
        private var auto : Boolean? = null

        override fun onInit(status: Int) {}

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (arguments != null) {
                secnum = arguments!!.getInt(ARG_SECTION_NUMBER, -1)
                // Index 0 holds the word and index 1 holds the translation. onCreateView and the
                // listeners rely on this order.
                params = arguments!!.getSerializable(ARRAY) as ArrayList<String>
                pos = arguments!!.getInt(POSITION)
                auto = arguments!!.getBoolean(AUTO)
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_imgslider_tab, container, false)
            val img = rootView.findViewById<ImageView>(R.id.imgword)
            // A local captured by the favourite listener, so the toggle state lives with this view
            // and starts from the stored prefs.
            var checkFav: Boolean
            tts = TextToSpeech(activity, this)
            say = rootView.findViewById(R.id.txtSpeechRec)
            ratebar = rootView.findViewById(R.id.ratingbar)
            // Favourites are keyed by the word itself, so two pages with the same word share one
            // favourite entry.
            shrdPref = activity!!.getSharedPreferences("fav", Context.MODE_PRIVATE)
            val editor = shrdPref!!.edit()
            checkFav = shrdPref!!.contains(params[0])

            if (checkFav) {
                rootView.findViewById<ImageButton>(R.id.btnfav).setBackgroundResource(R.drawable.btn_star_big_on)
            }
            rootView.findViewById<ImageButton>(R.id.btnspeak).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    recognizerIntent()
                }
            })
            rootView.findViewById<ImageButton>(R.id.btnfav).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (checkFav) {
                        editor.remove(params[0])
                        rootView.findViewById<ImageButton>(R.id.btnfav).setBackgroundResource(R.drawable.btn_star_big_off)
                        editor.apply()
                        checkFav = false
                    } else {
                        // Stores a one-element set holding the translation. The presence of the
                        // key is what marks the favourite.
                        editor.putStringSet(params[0], mutableSetOf(params[1]))
                        rootView.findViewById<ImageButton>(R.id.btnfav).setBackgroundResource(R.drawable.btn_star_big_on)
                        editor.apply()
                        checkFav = true
                    }
                }
            })


            rootView.findViewById<TextView>(R.id.txtWordNo).text = secnum!!.toString()
            rootView.findViewById<TextView>(R.id.txtWord).text = params[0]
            rootView.findViewById<TextView>(R.id.txtWordTrans).text = params[1]




            try {

                val assets = this.context!!.assets



                // The asset name comes from the word: the word "apple" opens images/apple.jpg. A
                // missing asset throws, and the catch leaves the layout's default image.
                val inputstream = assets.open("images/"+params[0]+".jpg")
                val bmp = inputstream.use { BitmapFactory.decodeStream(it) }
                img.setImageBitmap(bmp)


            }catch (e: Exception){}


            // Type 1 selects the UK locale, and the next button uses type 2 for US.
            rootView.findViewById<ImageButton>(R.id.btnSayuk).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                   ttsp(1)



                }
            })
            rootView.findViewById<ImageButton>(R.id.btnSayus).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                   ttsp(2)

                }
            })
            return rootView
        }

        // Each view makes its own engine in onCreateView, so it is released with the view.
        override fun onDestroyView() {
            super.onDestroyView()
            tts!!.shutdown()
        }
        /**
         * Asks for free-form US English with up to 3 results and shows the word as the prompt.
         * Request code 10 is the one onActivityResult matches.
         */
        private fun recognizerIntent() {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString())
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.US.toString())
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, params[0])

            // resolveActivity returns null when no installed app handles speech recognition, which
            // leads to the toast instead.
            if (intent.resolveActivity(activity!!.packageManager) != null)
                startActivityForResult(intent, 10)
            else
                Toast.makeText(activity, "Your device don't support you", Toast.LENGTH_LONG).show()

        }
        /**
         * Type 1 sets UK, type 2 sets US, and any other value keeps the current language.
         * QUEUE_FLUSH drops speech still pending on this engine. API 21 and up use the overload
         * with a Bundle and an utterance id.
         */
        private fun ttsp(type: Int){

            if (type == 1) {

                tts!!.language = Locale.UK

            } else if (type == 2) {

                tts!!.language = Locale.US
            }

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                tts!!.speak(params[0], TextToSpeech.QUEUE_FLUSH, null, null)
            else
                tts!!.speak(params[0], TextToSpeech.QUEUE_FLUSH, null)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode){
                10 ->{
                    if (resultCode == Activity.RESULT_OK && data != null){
                        val txtSpeech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                        var result =""
                        // Alternatives are joined with no separator, so "apple" and "apples" give
                        // "appleapples". A single result "apple" for the word "apple" matches
                        // exactly.
                        for (x in txtSpeech){

                            result += x
                        }
                        say!!.text = result


                        // Case-sensitive exact comparison: a match gives 5 stars, and anything
                        // else gives 3.5.
                        if (result.equals(params[0])){
                            ratebar!!.rating = 5f
                        }else{
                            ratebar!!.rating = 3.5f
                        }

                    }else{
                        // Reached when the recognizer is cancelled or returns no data.
                        Toast.makeText(activity, "error", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        /**
         * Bundle keys shared by newInstance and onCreate. They must stay identical on both sides.
         */
        companion object {

            /**
             * The fragment argument keys.
             */
            private var ARG_SECTION_NUMBER = "section_number"
            private var ARRAY = "array"
            private var POSITION  = "position"
            private var AUTO  = "auto"

            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int,params: ArrayList<String>,pos : Int,auto : Boolean): ImagesSilderFrg {

                val fragment = ImagesSilderFrg()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)


                args.putSerializable(ARRAY, params)
                args.putInt(POSITION,pos)
                args.putBoolean(AUTO,auto)


                fragment.arguments = args
                return fragment
            }
        }

        private fun getElements(elem: JSONArray) {


        }


    }
    /**
     * Same language and speak logic as the fragment's ttsp, but it uses the activity's engine and
     * takes the word as a parameter. It is called from the speaking thread.
     */
    private fun ttsFunc(word: String,type: Int) {

        if (type == 1) {

            tts!!.language = Locale.UK

        } else if (type == 2) {

            tts!!.language = Locale.US
        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null, null)
        else
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null)
    }



    /**
     * Loads the banner ad. Its listener changes the pager's layout rules so the pager fits around
     * the banner.
     */
    fun putAds(){
        mAdView = findViewById(R.id.adViewBanWelcome)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                val params = container.layoutParams as RelativeLayout.LayoutParams

                // Without removing this rule, the pager would stay stretched to the parent's
                // bottom and sit under the loaded banner.
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ABOVE, R.id.adViewBanWelcome)

                container.layoutParams = params

            }

            override fun onAdFailedToLoad(errorCode: Int) {
                val params = container.layoutParams as RelativeLayout.LayoutParams


                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.relativeCont)
                container.layoutParams = params
            }
        }
    }
    override fun onStart() {
        super.onStart()
        // Paired with onStop, which shuts this engine down. A fresh engine is built each time the
        // activity returns to the foreground.
        tts = TextToSpeech(this, this)
    }

    override fun onStop() {
        // Leaving the screen stops auto play, as the play button's pause branch does.
        if (auto == true) play.performClick()
        if (timer != null) {
            // Cancels the shared companion timer, which affects every later instance in the same
            // process.
            timer.cancel()
        }
        // The engine is released and set to null, and onStart creates another one.
        if(tts != null){
            tts!!.stop()
            tts!!.shutdown()
            tts = null
        }

        // The superclass call comes after the cleanup, so play and the engine are still usable
        // during the steps above.
        super.onStop()
    }


}
