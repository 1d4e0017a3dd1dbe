/*
 * Shows one row per verb, pairing the translation and conjugation at the same index, and speaks
 * the conjugation through one shared TextToSpeech engine. Rows are inflated once and their views
 * cached in ViewHolder. Each bind fills the texts, creates the engine if needed and wires the two
 * speak buttons to ttsFunc, which sets a UK or US locale first. A row tap notifies the listener
 * without a position.
 */
package mo.ib.englisharabicbig.adapters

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
import mo.ib.englisharabicbig.fragments.VerbFragment

/**
 * [RecyclerView.Adapter] that displays verbs with their conjugations and makes a call to the
 * specified [VerbFragment.OnListFragmentInteractionListener].
 */
class VerbRVAdapter(
        private val mVerbsTrans: ArrayList<String>,
        private val mVerbsConj: ArrayList<String>,
        private val mListener: VerbFragment.OnListFragmentInteractionListener?
        )
    : RecyclerView.Adapter<VerbRVAdapter.ViewHolder>(), TextToSpeech.OnInitListener{

    private var tts: TextToSpeech? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_verb, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mVerb.text = mVerbsTrans[position]
        // Both lists are read at the same position, so mVerbsConj must hold at least as many
        // entries as mVerbsTrans, whose size sets the item count.
        holder.mVerbConj.text = mVerbsConj[position]

        // The first bind makes the engine that every row speaks through.
        if (tts == null) tts = TextToSpeech(holder.mView.context, this)

        holder.mSayUk.setOnClickListener {
            ttsFunc(mVerbsConj[position],1)
        }

        holder.mSayUs.setOnClickListener {
            ttsFunc(mVerbsConj[position],2)
        }

        holder.mView.setOnClickListener {
            mListener?.onListFragmentInteraction()
        }
    }

    /**
     * The init status is discarded; ttsFunc only depends on tts being non-null.
     */
    override fun onInit(status: Int) { }

    // type 1 speaks with a British voice, type 2 with an American one
    fun ttsFunc(word: String, type: Int) {
        // Any other type keeps the language that was last set.
        if (type == 1) {
            tts!!.language = Locale.UK
        } else if (type == 2) {
            tts!!.language = Locale.US
        }
        // The four-argument speak overload exists from Lollipop on, and older releases take the
        // HashMap form. QUEUE_FLUSH drops anything still queued, so a new tap cuts off the
        // previous word.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null, null)
        } else {
            tts!!.speak(word, TextToSpeech.QUEUE_FLUSH, null)
        }
    }

    override fun getItemCount(): Int = mVerbsTrans.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mVerb: TextView = mView.findViewById(R.id.txtverb)
        val mVerbConj: TextView = mView.findViewById(R.id.txtVerbConj)
        val mSayUs: ImageButton = mView.findViewById(R.id.btnSayus)
        val mSayUk: ImageButton = mView.findViewById(R.id.btnSayuk)
    }

}
