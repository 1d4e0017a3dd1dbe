/*
 * Shows the saved favourites as a list: every entry in the private "fav" shared preferences is
 * handed to FavWordRVAdapter together with the host activity as listener. The host must implement
 * onLstFrgWordFavListner, which onAttach checks and stores before the view is built, so the
 * adapter created in onCreateView receives it; onDetach clears it again. onActivityResult reads
 * the same preferences again and installs a fresh adapter, so the list matches the stored entries
 * at the time a result arrives.
 */
package mo.ib.englisharabicbig.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import mo.ib.englisharabicbig.adapters.FavWordRVAdapter

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [FavWordFragment.onLstFrgWordFavListner] interface.
 */
class FavWordFragment : Fragment() {

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle; nothing in this class reads any
         * argument.
         */
        fun newInstance(): FavWordFragment {
            val fragment = FavWordFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the host activity between onAttach and onDetach, and is null outside that span.
     */
    private var mListener: onLstFrgWordFavListner? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fav_word_list, container, false)
        // Needs the fragment attached to an activity, which holds while onCreateView runs; the
        // same "fav" file is read again in onActivityResult.
        val shrdPref = activity!!.getSharedPreferences("fav",Activity.MODE_PRIVATE)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                val met = DisplayMetrics()
                val windowManager = (context as Activity).getWindowManager()

                windowManager.getDefaultDisplay().getMetrics(met);

// Get the device screen size in pixel
                val device_width = met.widthPixels;
                val device_height = met.heightPixels;
                // Landscape always gets a two-column grid. In portrait, a 1080x1920 display (width
                // < height) gets a single-column LinearLayoutManager, while one reporting
                // 1920x1080 falls back to the two-column grid.
                if (this@FavWordFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    layoutManager = GridLayoutManager(context,2)
                }else {
                    if (device_width < device_height){
                        layoutManager = LinearLayoutManager(context)
                    }else {
                        layoutManager = GridLayoutManager(context,2)
                    }
                }


                // Every entry in "fav" is handed over as stored: a word and its translation set.
                adapter = FavWordRVAdapter(shrdPref.all, mListener)
            }
        }
        return view
    }

    /**
     * Android calls onAttach before onCreate and onCreateView, so mListener is already set when
     * the adapter is built.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is onLstFrgWordFavListner) {
            mListener = context
        } else {
            // A host that does not implement the interface stops the fragment here with a
            // RuntimeException naming that host.
            throw RuntimeException(context!!.toString() + " must implement onLstFrgWordFavListner")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }


    /**
     * Casts the root view to RecyclerView, which matches the layout fragment_fav_word_list
     * inflates, and replaces the adapter with one built from the current preferences.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        val shrdPref = activity!!.getSharedPreferences("fav",Activity.MODE_PRIVATE)
        (view as RecyclerView).adapter = FavWordRVAdapter(shrdPref.all, mListener)

    }

    /**
     * Callback the host activity provides; the fragment only passes it on to FavWordRVAdapter.
     */
    interface onLstFrgWordFavListner {
        fun onLstFrgWordInter()
    }
}
