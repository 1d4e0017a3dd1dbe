/*
 * Shows verbs in a single-column list through VerbRVAdapter, built from two string lists: one of
 * translations and one of conjugations. newInstance stores both as Serializable arguments,
 * onCreate reads them back, and onCreateView passes both, with the host activity as listener, to
 * the adapter. onAttach requires the host to implement OnListFragmentInteractionListener and
 * stores it before the view exists; onDetach clears it.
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
import mo.ib.englisharabicbig.adapters.VerbRVAdapter

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [VerbFragment.OnListFragmentInteractionListener] interface.
 */
class VerbFragment : Fragment() {


    /**
     * Read from "verbTrans"; onCreateView requires it non-null.
     */
    private var verbsTrans: ArrayList<String>? = null
    /**
     * Read from "verbConj"; onCreateView requires it non-null.
     */
    private var verbsConj: ArrayList<String>? = null
    private var mListener: OnListFragmentInteractionListener? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Both keys are read whenever arguments exist, so a bundle missing either list leaves
            // that field null.
            verbsTrans = arguments!!.getSerializable("verbTrans") as ArrayList<String>
            verbsConj = arguments!!.getSerializable("verbConj") as ArrayList<String>
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_verb_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(context)
                // Both !! need onCreate to have loaded the lists, which holds when the fragment
                // comes from newInstance.
                adapter = VerbRVAdapter(verbsTrans!!, verbsConj!!, mListener)
            }
        }
        return view
    }

    /**
     * Runs before onCreateView, so the adapter receives the stored host.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            mListener = context
        } else {
            // A host that lacks the interface is rejected with a RuntimeException naming it.
            throw RuntimeException(context!!.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }


    /**
     * Host callback with no parameters.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction()
    }

    companion object {

        /**
         * Stores the two lists under "verbTrans" and "verbConj", the keys onCreate reads.
         */
        fun newInstance(verbTrans: ArrayList<String> , verbConj : ArrayList<String>): VerbFragment {
            val fragment = VerbFragment()
            val args = Bundle()
            args.putSerializable("verbTrans",verbTrans )
            args.putSerializable("verbConj", verbConj)

            fragment.arguments = args
            return fragment
        }
    }
}
