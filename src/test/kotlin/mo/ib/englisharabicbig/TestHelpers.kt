package mo.ib.englisharabicbig

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import mo.ib.englisharabicbig.activities.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main thread: posted callbacks, ads, downloads, fragment commits. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Starts the launcher as Android does; on a fresh app its first start fetches the word data. */
fun launch(): MainActivity {
    val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return launcher
}

/** Starts the screen that this one last asked for, with that intent, and checks its class. */
fun <T : Activity> Activity.next(screen: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(screen.name, intent.component!!.className)
    val activity = Robolectric.buildActivity(screen, intent).setup().get()
    idle()
    return activity
}

fun <T : Activity> Activity.open(button: View, screen: Class<T>): T {
    button.performClick()
    return next(screen)
}

/** The list that the screen's fragment shows in its container, laid out. */
fun Activity.list(): RecyclerView {
    val list = findViewById<ViewGroup>(R.id.cont).getChildAt(0) as RecyclerView
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 720, 4000)
    return list
}

fun RecyclerView.row(pos: Int): View = findViewHolderForAdapterPosition(pos)!!.itemView

/** The row whose view [id] shows [text], wherever the list's order puts it. */
fun RecyclerView.rowShowing(id: Int, text: String): View =
        (0 until adapter!!.itemCount).map { row(it) }.first { it.text(id) == text }

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = window.decorView.text(id)
