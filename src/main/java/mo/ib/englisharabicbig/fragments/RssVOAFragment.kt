/*
 * Shows a list of VOA titles in a RecyclerView. newInstance puts the titles in the arguments
 * bundle, onCreate reads them back, and onCreateView hands them to RssVOARecVAdapter together with
 * the host activity. The host is taken as listener in onAttach, which runs before onCreateView, so
 * the adapter receives it when it is built.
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
import mo.ib.englisharabicbig.adapters.RssVOARecVAdapter

/**
 * A fragment representing a list of VOA episode titles.
 * Activities containing this fragment MUST implement the
 * [RssVOAFragment.OnLstFrgInterListener] interface.
 */
class RssVOAFragment : Fragment() {

    private var mTitles: ArrayList<String>? = null
    private var mListener: OnLstFrgInterListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Reading the titles from the arguments bundle lets a fragment recreated by the system
            // get them back.
            mTitles = arguments!!.getSerializable("titles") as ArrayList<String>
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rss_list, container, false)

        // The adapter is set only when the layout's root is itself a RecyclerView; otherwise the
        // view is returned with no list.
        if (view is RecyclerView) {
            with(view) {
                layoutManager = LinearLayoutManager(context)
                adapter = RssVOARecVAdapter(mTitles!!, mListener)
            }
        }
        return view
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnLstFrgInterListener) {
            mListener = context
        } else {
            // A host without the interface fails at attach time, with its own name in the message.
            throw RuntimeException(context!!.toString() + " must implement OnLstFrgInterListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnLstFrgInterListener {
        fun onLstFrgInter(item: String)
    }

    companion object {

        fun newInstance(titles: ArrayList<String>): RssVOAFragment {
            val fragment = RssVOAFragment()
            val args = Bundle()
            args.putSerializable("titles", titles)

            fragment.arguments = args
            return fragment
        }
    }
}
