/*
 * Shows a numbered list of words beside their translations and speaks each word through one shared
 * TextToSpeech engine. Any word can be starred as a favourite in the "fav" SharedPreferences file.
 * Each bind fills a cached ViewHolder, checks whether the word is already stored to pick the star
 * image, and wires the star, the two speak buttons and the row tap. ttsFunc sets a UK or US locale
 * before speaking, and the engine lives from the first bind until the adapter leaves its
 * RecyclerView.
 */
package mo.ib.englisharabicbig.adapters

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import java.util.ArrayList
import java.util.Locale

import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.WordsFragment

/**
 * [RecyclerView.Adapter] that displays words with their translations and makes a call to the
 * specified [WordsFragment.OnLstFrgWordsListener].
 */
class WordsRVAdapter(
        private val mWords: ArrayList<String>,
        private val mWordsTran: ArrayList<String>,
        private val mListener: WordsFragment.OnLstFrgWordsListener?)
    : RecyclerView.Adapter<WordsRVAdapter.ViewHolder>(), TextToSpeech.OnInitListener {

    private var tts: TextToSpeech? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_word_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Numbers are 1-based: position 0 shows 1.
        holder.mWordNo.text = (position + 1).toString()
        holder.mWord.text = mWords[position]
        holder.mWordTrans.text = mWordsTran[position]

        // The first bind makes the engine that every row speaks through. Any failure creating it
        // is swallowed, which leaves tts null.
        try {
            if (tts == null) tts = TextToSpeech(holder.mView.context, this)
        } catch (e: Exception) {}

        // favourites are stored as word -> set holding its translation
        val shrdPref = holder.mView.context.getSharedPreferences("fav", Context.MODE_PRIVATE)
        val editor = shrdPref.edit()

        // checkFav is captured by this row's click listener and flipped on every tap, so the
        // button toggles without rereading the preferences. Rows showing the same word share one
        // key.
        var checkFav = shrdPref.contains(mWords[position])
        if (checkFav) {
            holder.mFav.setBackgroundResource(R.drawable.btn_star_big_on)
        } else {
            holder.mFav.setBackgroundResource(R.drawable.btn_star_big_off)
        }

        holder.mFav.setOnClickListener {
            if (checkFav) {
                editor.remove(mWords[position])
                holder.mFav.setBackgroundResource(R.drawable.btn_star_big_off)
                editor.apply()
                checkFav = false
            } else {
                // For example, tapping an unstarred row stores its word mapped to a one-element
                // set holding its translation, then lights the star. apply writes to disk in the
                // background.
                editor.putStringSet(mWords[position], mutableSetOf(mWordsTran[position]))
                holder.mFav.setBackgroundResource(R.drawable.btn_star_big_on)
                editor.apply()
                checkFav = true
            }
        }

        holder.mSpeakUK.setOnClickListener {
            ttsFunc(mWords[position],1)
        }

        holder.mSpeakUS.setOnClickListener {
            ttsFunc(mWords[position],2)
        }

        holder.mView.setOnClickListener {
            // The listener receives the 0-based position bound here.
            mListener?.onLstFrgInteraction(position)
        }
    }

    // type 1 speaks with a British voice, type 2 with an American one
    fun ttsFunc(word: String, type: Int) {
        if (type == 1) {
            tts!!.language = Locale.UK
        } else if (type == 2) {
            tts!!.language = Locale.US
        }
        // The four-argument speak overload exists from Lollipop on. QUEUE_FLUSH cuts off any word
        // still playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView?) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The engine is shut down and cleared, so ttsFunc throws until another row is bound.
        tts?.shutdown()
        tts = null
    }

    /**
     * The init status is discarded.
     */
    override fun onInit(status: Int) { }

    /**
     * The count follows mWords, so mWordsTran must be at least as long.
     */
    override fun getItemCount(): Int = mWords.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mWord: TextView = mView.findViewById(R.id.txtw)
        val mWordTrans: TextView = mView.findViewById(R.id.txttranw)
        val mWordNo: TextView = mView.findViewById(R.id.txtWordNo)
        val mSpeakUS: ImageButton = mView.findViewById(R.id.btnSayus)
        val mSpeakUK: ImageButton = mView.findViewById(R.id.btnSayuk)
        val mFav: ImageButton = mView.findViewById(R.id.btnFav)
    }
}
