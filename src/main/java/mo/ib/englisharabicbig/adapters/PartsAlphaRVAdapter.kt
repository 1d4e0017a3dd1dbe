/*
 * Lists either numbered parts or topic names, chosen by mType. With mType 1 or 200, each row reads
 * as the strPart string plus a 1-based number, and a click passes the letter mValue and the
 * position. Any other mType shows mTopics entries, and a click passes the topic and the position.
 * The row count is the given size, not a list length.
 */
package mo.ib.englisharabicbig.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.PartsAlphaFragment

class PartsAlphaRVAdapter(
    private val mType: Int, private val mTopics: ArrayList<String>?,
    private val mValue: Char?, private val size: Int,
    private val mListener: PartsAlphaFragment.OnLstFrgPartsListener?
) : RecyclerView.Adapter<PartsAlphaRVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_part_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.mItem = mValue
        if (mType == 1 || mType == 200) {
            // Position 0 is labelled with strPart followed by 1.
            val pos = position + 1
            holder.mPartP.text =
                    holder.mView.context.resources.getString(R.string.strPart) + " " + pos
            holder.mView.setOnClickListener {
                // In this mode mValue must be non-null, or the click throws.
                mListener?.onPartsLstFrgIntrac(null, mValue!!, position)

            }
        } else {
            // In topic mode mTopics must be non-null and hold at least size entries.
            holder.mPartP.text = mTopics!![position]
            holder.mView.setOnClickListener {
                mListener?.onPartsLstFrgIntrac(mTopics[position], null, position)
            }
        }

    }

    /**
     * The given size, not mTopics, sets how many rows are bound.
     */
    override fun getItemCount(): Int = size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        var mItem: Char? = null
        val mPartP: TextView = mView.findViewById(R.id.txtPart)

    }
}
