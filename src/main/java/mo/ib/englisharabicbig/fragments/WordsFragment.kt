/*
 * Shows words beside their translations in a RecyclerView. newInstance stores both lists in the
 * arguments bundle under words and wordsTrans, onCreate reads them back, and onCreateView passes
 * them to WordsRVAdapter with the host activity as listener. onAttach runs before onCreateView, so
 * the listener is already set when the adapter is made.
 */
package mo.ib.englisharabicbig.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.adapters.WordsRVAdapter

/**
 * A fragment representing a list of words with their translations.
 * Activities containing this fragment MUST implement the
 * [WordsFragment.OnLstFrgWordsListener] interface.
 */
class WordsFragment : Fragment() {

    private var mWords: ArrayList<String>? = null
    /**
     * Read alongside mWords from the same bundle; onCreateView needs both to be present.
     */
    private var mWordsTrans: ArrayList<String>? = null
    private var mListener: OnLstFrgWordsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            mWords = arguments!!.getSerializable("words") as ArrayList<String>
            mWordsTrans = arguments!!.getSerializable("wordsTrans") as ArrayList<String>
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_word_list, container, false)

        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(context)
                // Both lists are forced non-null here, so the fragment must be made through
                // newInstance or be given both arguments.
                adapter = WordsRVAdapter(mWords!!, mWordsTrans!!, mListener)
            }
        }
        return view
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnLstFrgWordsListener) {
            mListener = context
        } else {
            // A host without the interface fails at attach time, with its own name in the message.
            throw RuntimeException(context!!.toString() + " must implement OnLstFrgWordsListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the fragment holds no reference to an activity that has gone.
        mListener = null
    }

    interface OnLstFrgWordsListener {
        fun onLstFrgInteraction(pos: Int)
    }

    companion object {

        fun newInstance(words: ArrayList<String>, wordsTrans: ArrayList<String>): WordsFragment {
            val fragment = WordsFragment()
            val args = Bundle()
            args.putSerializable("words", words)
            args.putSerializable("wordsTrans", wordsTrans)

            fragment.arguments = args
            return fragment
        }
    }
}
