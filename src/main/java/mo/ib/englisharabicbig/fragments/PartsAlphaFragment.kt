/*
 * Shows a list for one "type" code, built by PartsAlphaRVAdapter from either a single starting
 * letter or a list of topic titles. A newInstance overload packs type, size and the letter or
 * topics into the arguments bundle, onCreate unpacks them by type, and onCreateView picks the
 * layout and the adapter's constructor arguments. The host activity must implement
 * OnLstFrgPartsListener, stored in onAttach before the view is built and cleared in onDetach.
 */
package mo.ib.englisharabicbig.fragments

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.adapters.PartsAlphaRVAdapter

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [PartsAlphaFragment.OnLstFrgPartsListener] interface.
 */
class PartsAlphaFragment : Fragment() {

    /**
     * Selects which arguments onCreate reads and which form the adapter gets; Bundle.getInt gives
     * 0 when the key is missing.
     */
    private var mType: Int? = null
    /**
     * Filled only for types 1 and 200.
     */
    private var mItem: Char? = null
    /**
     * Filled only for types 2, 3, 4 and 100, under the key "titleTopics".
     */
    private var mTopics: ArrayList<String>? = null
    /**
     * Passed to the adapter unchanged; newInstance(type) sets it to 10.
     */
    private var mSize: Int? = null
    private var mListener: OnLstFrgPartsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            mType = arguments!!.getInt("type")
            when (mType){
                // Type 1 reads the letter stored by newInstance(type, char, size).
                1 ->mItem = arguments!!.getChar("item")
                2->mTopics = arguments!!.getSerializable("titleTopics") as ArrayList<String>
                3->mTopics = arguments!!.getSerializable("titleTopics") as ArrayList<String>
                4->mTopics = arguments!!.getSerializable("titleTopics") as ArrayList<String>
                // Type 200 ignores any stored letter and always uses 'a', so newInstance(200)
                // works with no letter in the bundle.
                200->mItem = 'a'
                100 -> { mTopics = arguments!!.getSerializable("titleTopics") as ArrayList<String> }
                else -> {}
            }
            // Read for every type, after the switch.
            mSize = arguments!!.getInt("size")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_parts_list, container, false)
        if (view is RecyclerView) {
            with(view) {
                val met = DisplayMetrics()
                val windowManager = (context as Activity).windowManager

                windowManager.defaultDisplay.getMetrics(met)

// Get the device screen size in pixel
                val device_width = met.widthPixels
                val device_height = met.heightPixels
                // Landscape, or a portrait display reporting width >= height, gets a two-column
                // grid; a 1080x1920 portrait display gets one column.
                if (this@PartsAlphaFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutManager = GridLayoutManager(context, 2)
                } else {
                    if (device_width < device_height) {
                        layoutManager = LinearLayoutManager(context)
                    } else {
                        layoutManager = GridLayoutManager(context, 2)
                    }
                }
                // Types 1 and 200 pass the letter and null topics; every other type passes topics
                // and a null letter. Both branches need arguments set, as each newInstance does,
                // or mType!! and mSize!! throw.
                if (mType == 1 || mType == 200){
                    adapter = PartsAlphaRVAdapter(mType!!,null,mItem!!,mSize!!,mListener)
                }else {
                    adapter = PartsAlphaRVAdapter(mType!!, mTopics, null, mSize!!, mListener)
                }

            }
        }
        return view
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnLstFrgPartsListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnLstFrgPartsListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Receives a topic or a letter, either of which may be null, plus a position.
     */
    interface OnLstFrgPartsListener {
        fun onPartsLstFrgIntrac(topic : String? , ch: Char?, pos : Int)
    }

    companion object {

        /**
         * For type 1; the letter is stored under "item".
         */
        fun newInstance(type: Int, char: Char, size: Int): PartsAlphaFragment {
            val fragment = PartsAlphaFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putChar("item", char)
            args.putInt("size", size)

            fragment.arguments = args
            return fragment
        }
        /**
         * For types 2, 3, 4 and 100; the list is stored as a Serializable under "titleTopics".
         */
        fun newInstance(type: Int, topics : ArrayList<String>, size: Int): PartsAlphaFragment {
            val fragment = PartsAlphaFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("titleTopics", topics)
            args.putInt("size", size)

            fragment.arguments = args
            return fragment
        }
        /**
         * Stores only the type and a size of 10; with type 200, onCreate supplies the letter 'a'.
         */
        fun newInstance(type: Int): PartsAlphaFragment {
            val fragment = PartsAlphaFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("size", 10)

            fragment.arguments = args
            return fragment
        }
    }
}
