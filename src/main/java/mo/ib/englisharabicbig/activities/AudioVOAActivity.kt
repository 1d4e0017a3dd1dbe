/*
 * Plays one audio URL through a service that the activity both starts and binds, with the service
 * owning a MediaPlayer. The activity reads an "items" list from its intent extras: item 0 is the
 * URL sent to the service and item 1 is the text shown on screen. onStart binds and starts the
 * service, and onStartCommand sets the data source before any play press can reach startmp. The
 * play button toggles between start, pause and resume using isPlaying and isFirst. onStop stops
 * and unbinds the service, whose onDestroy releases the player.
 */
package mo.ib.englisharabicbig.activities

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import kotlinx.android.synthetic.main.activity_audio_voa.*
import mo.ib.englisharabicbig.R

class AudioVOAActivity : AppCompatActivity() {

    /**
     * Set only by onServiceConnected, so it stays null until binding completes.
     */
    private var mService: MPService? = null
    private var mBound : Boolean = false
    private var scon: ServiceConnection?=null
    private var data: ArrayList<String>?=null
    private var dataError : Int?=null
    private var mAdView : AdView?=null
    // onStart resets these with each new service and player, so each start begins from the
    // not-yet-played state.
    private var isPlaying=0
    private var isFirst=1

    override fun onStart() {
        super.onStart()
        isPlaying=0
        isFirst=1
        btnplay.setBackgroundResource(R.drawable.play)
        scon = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                mService=null
                mBound=false
            }
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val binder = service as MPService.LocalBinder
                mService=binder.getService()
                mBound=true
            }
        }
        try {
            // A missing extras bundle or "items" entry throws here, and the catch marks dataError
            // so that onStop skips unbinding.
            data=intent.extras.getSerializable("items") as ArrayList<String>
            val serviceIntent= Intent(this,MPService::class.java)
            serviceIntent.putExtra("url",data!![0])
           bindService(serviceIntent,scon!!,Context.BIND_AUTO_CREATE)
            // Binding alone does not call onStartCommand. The service must also be started so that
            // it sets the data source.
            startService(serviceIntent)
        } catch (e: Exception) {
            dataError=1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_voa)
        putAds()



        try {
            data=intent.extras.getSerializable("items") as ArrayList<String>
            txtDesc.text=data!![1]


        } catch (e: Exception) {
            Toast.makeText(this,"error in text",Toast.LENGTH_LONG).show()
        }

        if(dataError!=null && dataError==1){
            Toast.makeText(this,"Error in data",Toast.LENGTH_LONG).show()

        }

        btnplay.setOnClickListener{
            // A press before the service is connected, or when binding failed, does nothing.
            if (mService == null) return@setOnClickListener

            // A trace from a fresh start: press 1 calls startmp and shows pause, press 2 pauses
            // and shows play, and press 3 calls resume.
            if(isPlaying==0) {
                if(isFirst==1){
                    // The first press registers a prepared listener and starts asynchronous
                    // preparation, and playback begins when it completes.
                    mService!!.startmp()
                    isFirst=0
                }else{
                    mService!!.resume()
                }
                btnplay.setBackgroundResource(R.drawable.pause)
                isPlaying=1

            }else{
                mService!!.pause()
                btnplay.setBackgroundResource(R.drawable.play)
                isPlaying=0

            }
        }

    }

    override fun onStop() {
        super.onStop()
        // The service was both started and bound, so it is destroyed only after it is stopped and
        // the activity is unbound. The next onStart then gets a new service and player.
        stopService(Intent(this,MPService::class.java))
        // dataError is set when onStart failed before bindService, so there is nothing to unbind.
        if (dataError == null) unbindService(scon)
        mBound=false
    }

    fun putAds(){

        mAdView=findViewById(R.id.adViewBan5)

        val adRequest= AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        mAdView!!.adListener = object :AdListener() {
            override fun onAdLoaded() {

            }
        }
    }

    class MPService : Service() {

        private var mp :MediaPlayer?=null
        private var mBinder: IBinder = LocalBinder()


        override fun onBind(intent: Intent?): IBinder? {
            return mBinder

        }

        override fun onCreate() {
            super.onCreate()
            // Each service instance gets a fresh idle player, and onStartCommand moves it to the
            // initialized state with setDataSource.
            mp= MediaPlayer()

        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {


            // A service that the system recreates after its process was killed gets a null intent.
            val url = intent?.getStringExtra("url") ?: return START_STICKY

            mp!!.setDataSource(url)

            return START_STICKY
        }

        fun startmp(){
            // prepareAsync returns immediately, and this listener starts playback once preparation
            // finishes.
            mp!!.setOnPreparedListener {
                mp!!.start()
            }
            mp!!.prepareAsync()

        }

         /**
          * The checks make a call that already matches the player's state do nothing.
          */
         fun resume(){
           if(!mp!!.isPlaying) mp!!.start()
         }

        fun pause(){
            if(mp!!.isPlaying) mp!!.pause()
        }


        override fun onDestroy() {
            super.onDestroy()
            mp!!.stop()
            mp!!.release()
        }

        /**
         * Hands the activity the service object itself, which is why onServiceConnected can cast
         * the IBinder to LocalBinder; this only works within the same process.
         */
        inner class LocalBinder : Binder() {
            fun getService(): MPService {
                return this@MPService
            }
        }
    }
}
