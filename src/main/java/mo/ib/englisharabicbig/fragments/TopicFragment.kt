/*
 * Shows topic titles in a grid through TopicRVAdapter, with the host activity as listener.
 * newInstance stores a type and the titles, onCreate reads the titles back only for types 2, 3, 4
 * and 100, and onCreateView picks the column count and builds the adapter. onAttach stores the
 * host, which must implement OnTopicLstFrgListner, before onCreateView runs, and onDetach clears
 * it.
 */
package mo.ib.englisharabicbig.fragments

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.adapters.TopicRVAdapter

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [TopicFragment.OnTopicLstFrgListner] interface.
 */
class TopicFragment : Fragment() {

    /**
     * Set only for types 2, 3, 4 and 100; onCreateView requires it non-null.
     */
    private var mTopics: ArrayList<String>? = null
    /**
     * Read only to decide whether mTopics is loaded.
     */
    private var mType: Int? = null
    private var mListener: OnTopicLstFrgListner? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            mType = arguments!!.getInt("type")
            if (mType == 2 || mType == 3 || mType == 4||mType == 100){
                mTopics = arguments!!.getSerializable("titleTopics") as ArrayList<String>
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_topic_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {

            with(view) {
                val met = DisplayMetrics()
                val windowManager = (context as Activity).windowManager

                windowManager.defaultDisplay.getMetrics(met)

// Get the device screen size in pixel
                val device_width = met.widthPixels
                val device_height = met.heightPixels
                // Always a grid: three columns in landscape, two on a portrait 1080x1920 display,
                // three on a portrait one whose width is not smaller than its height.
                if (this@TopicFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutManager = GridLayoutManager(context, 3)
                } else {
                    if (device_width < device_height) {
                        layoutManager = GridLayoutManager(context, 2)
                    } else {
                        layoutManager = GridLayoutManager(context, 3)
                    }
                }


               // mTopics!! throws when the type was outside 2, 3, 4 and 100.
               adapter = TopicRVAdapter(mTopics!!, mListener) }
        }




            return view
    }

    /**
     * Called before onCreate and onCreateView, so the adapter receives the stored listener.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnTopicLstFrgListner) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnTopicLstFrgListner")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Host callback taking a possibly null topic title and a position.
     */
    interface OnTopicLstFrgListner {
        fun OnTopicLstFrgInter(topic :String? , pos : Int)
    }


    companion object {

        /**
         * The topics list is stored as a Serializable under "titleTopics"; onCreate reads it back
         * only for the four listed types.
         */
        fun newInstance(type: Int, topics : ArrayList<String>): TopicFragment {
            val fragment = TopicFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("titleTopics", topics)

            fragment.arguments = args
            return fragment
        }
    }
}
