/*
 * Shows each topic name with an image loaded from assets at images/<name>.jpeg. The image is
 * opened and decoded every time a row is bound. Clicking a row passes its topic name and position
 * to the listener. mTopics must be non-null, because the row count and every bind dereference it.
 */
package mo.ib.englisharabicbig.adapters

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import mo.ib.englisharabicbig.R
import mo.ib.englisharabicbig.fragments.TopicFragment

class TopicRVAdapter(
    private val mTopics: ArrayList<String>?,
    private val mListener: TopicFragment.OnTopicLstFrgListner?
) : RecyclerView.Adapter<TopicRVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_topic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mWord.text = mTopics!![position]
        // The asset name is built from the topic text, so "Animals" opens images/Animals.jpeg; a
        // missing file makes open throw an IOException.
        val inputstream = holder.mView.context.assets
            .open("images/" + mTopics!![position] + ".jpeg")
        // use closes the stream after decoding, even if decoding throws; undecodable data gives a
        // null bitmap, which leaves the image empty.
        val bmp = inputstream.use { BitmapFactory.decodeStream(it) }
        holder.mImg.setImageBitmap(bmp)
        holder.mView.setOnClickListener {
            mListener?.OnTopicLstFrgInter(mTopics!![position], position)
        }
    }

    override fun getItemCount(): Int {
        // Throws if mTopics is null, since the count cannot fall back to zero.
        return mTopics!!.size
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mImg: ImageView = mView.findViewById(R.id.imgTopic)
        val mWord: TextView = mView.findViewById(R.id.word)
        val mWordTrans: TextView = mView.findViewById(R.id.wordTrans)

    }
}
