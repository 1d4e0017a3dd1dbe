/*
 * Hosts FavWordFragment in the container cont, with a banner ad shown on the same screen. onCreate
 * starts loading the ad before it adds the fragment. The ad's callbacks then reposition
 * linearLayout: once the ad loads, the layout sits above the banner, and if loading fails, it is
 * pinned to the parent's bottom.
 */
package mo.ib.englisharabicbig.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.FavWordFragment

class FavouriteActivity : AppCompatActivity(), FavWordFragment.onLstFrgWordFavListner {
    /**
     * Required by the fragment's listener interface, but the fragment's callback does nothing
     * here.
     */
    override fun onLstFrgWordInter() {

    }

    private lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourite)
        putAds()
        var favFrg = FavWordFragment.newInstance()
        val frgTrans = supportFragmentManager.beginTransaction()
        // replace() swaps out any fragment already in cont instead of adding a second one.
        frgTrans.replace(R.id.cont, favFrg).commit()

    }


    fun putAds() {
        mAdView = findViewById(R.id.adViewBanWelcome)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                val layout = findViewById<LinearLayout>(R.id.linearLayout)
                // The cast requires linearLayout to sit directly inside a RelativeLayout,
                // otherwise it throws ClassCastException.
                val params = layout.layoutParams as RelativeLayout.LayoutParams
                // Bottom alignment is removed first, so the layout is not also pinned to the
                // bottom while positioned above the ad.
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ABOVE, R.id.adViewBanWelcome)
                layout.layoutParams = params
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                val layout = findViewById<LinearLayout>(R.id.linearLayout)
                val params = layout.layoutParams as RelativeLayout.LayoutParams
                // For this boolean rule any nonzero argument counts as true, so the relativeCont
                // id simply switches bottom alignment on.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.relativeCont)
                layout.layoutParams = params

            }
        }
    }
}
