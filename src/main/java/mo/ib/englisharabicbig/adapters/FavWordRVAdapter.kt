/*
 * Lists favourite words from a map of word to a set of strings, showing a row number, the word,
 * the set's first string as its translation, two speak buttons and a delete button. Rows are read
 * from and removed from the adapter's own mutable copy of the map, and deleting also removes the
 * word's entry from the "fav" shared preferences. Both speak buttons go through one TextToSpeech
 * engine whose language is set just before each utterance. Tapping a row only notifies the
 * listener, with no word or position.
 */
package mo.ib.englisharabicbig.adapters

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.speech.tts.TextToSpeech
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import java.util.Locale
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.FavWordFragment

class FavWordRVAdapter(
    private val mFavWords: Map<String, *>, private val mListener: FavWordFragment.onLstFrgWordFavListner?
) : RecyclerView.Adapter<FavWordRVAdapter.ViewHolder>(), TextToSpeech.OnInitListener {

    private var mHolder: ViewHolder? = null
    private var pos: Int? = null
    /**
     * Binding and deleting use this copy, so removals never change the map passed in as mFavWords.
     */
    private var favWords = mFavWords.toMutableMap()
    private var mContext: Context? = null
    private var tts: TextToSpeech? = null
    private var shrdPref: SharedPreferences? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_fav_word, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mHolder = holder
        pos = position
        mContext = holder.mView.context
        // The first bind makes the engine that every row speaks through.
        if (tts == null) tts = TextToSpeech(mContext, this);
        holder.mWordNo.text = "" + (position + 1)

        // A position maps to a key by the map's iteration order; with keys a, b, c, position 1
        // shows b numbered 2.
        val word = favWords.keys.elementAt(position)
        holder.mWord.text = word
        // The value must be a non-empty set of strings, since elementAt(0) throws on an empty set.
        val data = (favWords[word]) as MutableSet<String>
        holder.mWordTrans.text = data.elementAt(0)

        // Holds the size at bind time, and only this row's delete listener decrements it.
        var nums = favWords.size
        shrdPref = mContext!!.getSharedPreferences("fav", Context.MODE_PRIVATE)
        var editor = shrdPref!!.edit()
        holder.mSayuk.setOnClickListener {
            ttsFunc(word, 1)
        }
        holder.mSayus.setOnClickListener {
            ttsFunc(word, 2)
        }
        holder.mDelete.setOnClickListener {
            // Stored favourites are keyed by the word itself, so removing that key drops it from
            // storage; apply writes in the background.
            editor.remove(word)
            editor.apply()
            // The map shrinks before notifyItemRemoved, so getItemCount already reports the new
            // size.
            favWords.remove(word)
            notifyItemRemoved(position);
            // With 5 words and a delete at position 2, nums becomes 4 and rows from position 2
            // onward rebind, shifting their shown numbers down by one.
            nums--
            notifyItemRangeChanged(position, nums);
        }
        holder.mView.setOnClickListener {
            mListener?.onLstFrgWordInter()
        }

    }

    override fun getItemCount(): Int = favWords.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mWordNo: TextView = mView.findViewById(R.id.txtWordNo)
        val mWord: TextView = mView.findViewById(R.id.txtWord)
        val mWordTrans: TextView = mView.findViewById(R.id.txtWordTrans)
        val mDelete: ImageButton = mView.findViewById(R.id.btnDelete)
        val mSayuk: ImageButton = mView.findViewById(R.id.btnSayuk)
        val mSayus: ImageButton = mView.findViewById(R.id.btnSayus)

    }

    //TTS func

    fun ttsFunc(word: String, type: Int) {

        // Type 1 speaks with UK English and type 2 with US English; any other value keeps
        // whichever language was set last.
        if (type == 1) {
            tts!!.language = Locale.UK
        } else if (type == 2) {
            tts!!.language = Locale.US
        }
        // API 21 and later take an extra utterance id argument; QUEUE_FLUSH drops any speech still
        // queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null)
        }
    }


    override fun onInit(status: Int) {

    }
}
