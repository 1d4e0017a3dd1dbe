/*
 * Shows each string in mValues as a row title. Clicking a row hands the listener the text shown in
 * that row, read back from its TextView at click time rather than looked up by position.
 */
package mo.ib.englisharabicbig.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.RssVOAFragment

class RssVOARecVAdapter(
    private val mValues: ArrayList<String>,
    private val mListener: RssVOAFragment.OnLstFrgInterListener?
) : RecyclerView.Adapter<RssVOARecVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_rss_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rssTitle.text = mValues[position]
        holder.mView.setOnClickListener {
            // Reading the TextView gives whatever title this holder was last bound to.
            mListener?.onLstFrgInter(holder.rssTitle.text.toString())
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val rssTitle: TextView = mView.findViewById(R.id.txtRssTitle)
    }
}
