/*
 * Reads two lists of lines from text files in the app's files directory and passes both to
 * VerbFragment. The "type" extra chooses the files. Type 1 loads the irregular-verb translation
 * and conjugation files. Type 101 loads an expression set named by "typeString" from the arabic
 * and english folders. Both lists are read fully before the fragment is created, so a missing file
 * throws during onCreate. Ad placement follows the same load/fail repositioning of linearLayout,
 * using the banner adViewBan5.
 */
package mo.ib.englisharabicbig.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.VerbFragment

class IrregularVerbsActivity : AppCompatActivity(), VerbFragment.OnListFragmentInteractionListener {

    override fun onListFragmentInteraction() {

    }
    private lateinit var mAdView: AdView
    /**
     * Replaced in onCreate with the lines of the first file chosen by type.
     */
    var verbsTrans:ArrayList<String> = ArrayList()
    /**
     * Replaced in onCreate with the lines of the second file chosen by type.
     */
    var verbsConj:ArrayList<String> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_irregular_verbs)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        putAds()
        var path1:String = ""
        var path2:String = ""
        // getInt returns 0 when "type" is absent, which matches neither branch below.
        val type=intent.extras.getInt("type")
        // Any other type leaves both paths empty, so File(filesDir, "") points at the directory
        // itself and the readers below throw.
        if(type==1) {
             path1 = "files/irregular verbs/arabic.txt"
             path2 = "files/irregular verbs/verbsconj.txt"

        }else if(type==101){
            // If "typeString" is missing, the concatenation produces "null.txt" file names.
            val typeString=intent.extras.getString("typeString")
            // The numeric type is logged here, not the set name.
            Log.i("IrregularVerbsActivity",type.toString())
             path1 = "files/expression/arabic/"+typeString+".txt"
             path2 = "files/expression/english/"+typeString+".txt"

        }
        verbsTrans=getVerbTrans(path1)
        verbsConj= getVerbConj(path2)
        val frag = VerbFragment.newInstance(verbsTrans,verbsConj)
        val frgTrans = supportFragmentManager.beginTransaction()
        frgTrans.replace(R.id.cont, frag).commit()
    }




    /**
     * Returns each line of the file in order, without line terminators. forEachLine closes the
     * reader when it finishes, and an empty file gives an empty list.
     */
    fun getVerbTrans(path:String):ArrayList<String> {
        var words = ArrayList<String>()
        var file = File(this.filesDir, path)
        var br = BufferedReader( FileReader( file ) )
        br.forEachLine {
            words.add(it)
        }
        return words

    }
    /**
     * Reads a file exactly as getVerbTrans does; only the name differs.
     */
    fun getVerbConj(path:String):ArrayList<String> {

        var words = ArrayList<String>()
        var file = File(this.filesDir, path)
        var br = BufferedReader( FileReader( file ) )
        br.forEachLine {
            words.add(it)
        }

        return words

    }



    /**
     * Starts loading the banner, then moves linearLayout above adViewBan5 on success or pins it to
     * the bottom on failure. The LayoutParams cast again requires a RelativeLayout parent.
     */
    fun putAds(){
        mAdView = findViewById(R.id.adViewBan5)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                val layout = findViewById<LinearLayout>(R.id.linearLayout)
                val params = layout.layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ABOVE, R.id.adViewBan5)
                layout.layoutParams = params
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                val layout = findViewById<LinearLayout>(R.id.linearLayout)
                val params = layout.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.relativeCont)
                layout.layoutParams = params

            }
        }
    }
}
