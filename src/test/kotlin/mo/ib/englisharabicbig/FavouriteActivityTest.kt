/*
 * Stars two verbs on the verbs screen, opens the favourites through the options menu and checks
 * that list. The row for run shows its translation, its speak button says the word in US English,
 * and its delete button removes the entry from both the fav preferences and the list.
 */
package mo.ib.englisharabicbig

import android.view.View
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.activities.AdjVerNoActivity
import mo.ib.englisharabicbig.activities.FavouriteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class FavouriteActivityTest {

    @Test
    fun starredWordsAreListedSpokenAndDeleted() {
        val launcher = launch()
        val verbs = launcher.open(launcher.btnverbs, AdjVerNoActivity::class.java)
        // The first row is clicked and the queue is run before rows 0 and 2 are starred, which
        // gives the two favourites run and jump.
        verbs.list().row(0).performClick()
        idle()
        verbs.list().row(0).findViewById<View>(R.id.btnFav).performClick()
        verbs.list().row(2).findViewById<View>(R.id.btnFav).performClick()

        verbs.onOptionsItemSelected(RoboMenuItem(R.id.fav_words))
        val favourites = verbs.next(FavouriteActivity::class.java)
        val list = favourites.list()
        assertEquals(2, list.adapter!!.itemCount)
        // The row is found by its text, so the check does not depend on the order of the
        // favourites.
        val run = list.rowShowing(R.id.txtWord, "run")
        assertEquals("يركض", run.text(R.id.txtWordTrans))

        run.findViewById<View>(R.id.btnSayus).performClick()
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val tts = shadowOf(engine)
        assertEquals("run", tts.lastSpokenText)
        assertEquals(Locale.US, tts.currentLanguage)

        run.findViewById<View>(R.id.btnDelete).performClick()
        // The word itself is the preferences key, so deleting it removes that key.
        assertFalse(favourites.getSharedPreferences("fav", 0).contains("run"))
        assertEquals(1, favourites.list().adapter!!.itemCount)
        assertEquals("jump", favourites.list().row(0).text(R.id.txtWord))
        // Rebinding a row makes no new engine: every row speaks through one.
        favourites.list().adapter!!.notifyItemChanged(0)
        favourites.list()
        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance())
    }
}
