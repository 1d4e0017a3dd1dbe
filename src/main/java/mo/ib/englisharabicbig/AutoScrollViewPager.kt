/*
 * Turns pages on a timer by posting one Runnable to the view's own queue; each run advances
 * currentItem by one and reposts itself until stopAutoScroll() removes it.
 */
package mo.ib.englisharabicbig

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * A ViewPager that moves to the next page every interval, from startAutoScroll() until
 * stopAutoScroll().
 */
class AutoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var interval: Long = 3500

    private val scroller = object : Runnable {
        override fun run() {
            currentItem += 1
            postDelayed(this, interval)
        }
    }

    fun startAutoScroll() {
        // Removing first keeps a second start from queuing a parallel loop that would turn two
        // pages each interval.
        removeCallbacks(scroller)
        postDelayed(scroller, interval)
    }

    fun stopAutoScroll() {
        removeCallbacks(scroller)
    }

    fun setInterval(ms: Long) {
        interval = ms
    }
}
