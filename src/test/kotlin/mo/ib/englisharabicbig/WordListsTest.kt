/*
 * Drives the app through Robolectric: each test starts at the launcher, opens a list screen and
 * clicks through its rows and drawer, asserting what the screen shows. The shared helpers do the
 * work: open or next builds the started activity from its intent, list re-reads and lays out the
 * fragment's RecyclerView, and row and text read cells. Clicks only post fragment changes,
 * downloads and ads to the main looper, so each click needs idle() before the screen is read.
 */
package mo.ib.englisharabicbig

import android.speech.tts.TextToSpeech
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.activities.AdjVerNoActivity
import mo.ib.englisharabicbig.activities.AlphabeticalActivity
import mo.ib.englisharabicbig.activities.FavouriteActivity
import mo.ib.englisharabicbig.activities.ImagesSliderActivity
import mo.ib.englisharabicbig.activities.OxfordTopicsActivity
import mo.ib.englisharabicbig.activities.TopMost5kActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/**
 * Each test runs in its own simulated Android environment and starts from a fresh launch.
 */
@RunWith(RobolectricTestRunner::class)
class WordListsTest {

    @Test
    fun alphabeticalPartTwoOfAStartsAtRow51() {
        val launcher = launch()
        val alpha = launcher.open(launcher.btnalpha, AlphabeticalActivity::class.java)
        assertEquals("A", alpha.text(R.id.txtTitle))
        assertEquals(26, alpha.list().adapter!!.itemCount)
        assertEquals("Part 2", alpha.list().row(1).text(R.id.txtPart))

        // A part row swaps the fragment in the container; idle() lets that commit land before the
        // list is read again.
        alpha.list().row(1).performClick()
        idle()
        // list() fetches the container's current child, so after a swap it must be called again
        // rather than reusing the earlier RecyclerView.
        val words = alpha.list()
        assertEquals(5, words.adapter!!.itemCount)
        assertEquals("average", words.row(0).text(R.id.txtw))
        assertEquals("متوسط", words.row(0).text(R.id.txttranw))
    }

    @Test
    fun alphabeticalDrawerSwitchesTheLetter() {
        val launcher = launch()
        val alpha = launcher.open(launcher.btnalpha, AlphabeticalActivity::class.java)
        // Flag 0 dispatches the drawer item as a tap would, without opening the drawer.
        alpha.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_b, 0)
        idle()
        assertEquals("B", alpha.text(R.id.txtTitle))
        assertEquals(21, alpha.list().adapter!!.itemCount)
        alpha.list().row(0).performClick()
        idle()
        assertEquals("book", alpha.list().row(0).text(R.id.txtw))
    }

    @Test
    fun topicGridShowsPicturesAndTopicWordsThenDrawerSwitchesKind() {
        val launcher = launch()
        val nouns = launcher.open(launcher.btnnouns, AdjVerNoActivity::class.java)
        assertEquals("Nouns", nouns.text(R.id.txtTitle))
        val food = nouns.list().row(0)
        assertEquals("Food", food.text(R.id.word))
        // A non-null drawable shows the topic picture was set on the row.
        assertNotNull(food.findViewById<ImageView>(R.id.imgTopic).drawable)

        food.performClick()
        idle()
        assertEquals("Food", nouns.text(R.id.txtTitle))
        assertEquals("rice", nouns.list().row(0).text(R.id.txtw))
        assertEquals("أرز", nouns.list().row(0).text(R.id.txttranw))

        // Back returns to the topics after every topic opened, not only the first.
        nouns.onBackPressed()
        idle()
        // Opening a second topic, then pressing back again, checks that back still returns to the
        // grid instead of closing the screen.
        nouns.list().row(0).performClick()
        idle()
        nouns.onBackPressed()
        idle()
        assertFalse(nouns.isFinishing)
        assertEquals("Food", nouns.list().row(0).text(R.id.word))

        nouns.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_verbs, 0)
        idle()
        assertEquals("Verbs", nouns.text(R.id.txtTitle))
        assertEquals("Motion", nouns.list().row(0).text(R.id.word))
    }

    @Test
    fun oxfordTopicWordOpensTheSliderAtThatWord() {
        val launcher = launch()
        val oxford = launcher.open(launcher.btnoxfordtopics, OxfordTopicsActivity::class.java)
        assertEquals("Oxford topics", oxford.text(R.id.txtTitle))
        oxford.list().row(1).performClick()
        idle()
        assertEquals("Clothes", oxford.text(R.id.txtTitle))
        assertEquals("coat", oxford.list().row(1).text(R.id.txtw))

        oxford.list().row(1).performClick()
        // next() builds the slider from the intent the click started, so currentItem 1 shows the
        // clicked row's position reached the slider.
        val slider = oxford.next(ImagesSliderActivity::class.java)
        assertEquals(1, slider.findViewById<AutoScrollViewPager>(R.id.container).currentItem)

        // Back returns to the topics after every topic opened, not only the first.
        oxford.onBackPressed()
        idle()
        oxford.list().row(1).performClick()
        idle()
        oxford.onBackPressed()
        idle()
        assertFalse(oxford.isFinishing)
        assertEquals("Clothes", oxford.list().row(1).text(R.id.txtPart))
    }

    @Test
    fun topMost5kPackListsTenPartsAndAPartsWords() {
        val launcher = launch()
        // The third child of the packs list opens the top-words screen; setup() has already laid
        // it out, so the child exists.
        launcher.lstPacks.getChildAt(2).performClick()
        val top = launcher.next(TopMost5kActivity::class.java)
        assertEquals(10, top.list().adapter!!.itemCount)
        top.list().row(1).performClick()
        idle()
        assertEquals("rain", top.list().row(0).text(R.id.txtw))
        assertEquals("مطر", top.list().row(0).text(R.id.txttranw))
    }

    @Test
    fun wordRowNumbersStarsSpeaksAndOpensTheSlider() {
        val launcher = launch()
        val adjs = launcher.open(launcher.btnadj, AdjVerNoActivity::class.java)
        adjs.list().row(0).performClick()
        idle()
        val row = adjs.list().row(1)
        // Row numbers are 1-based: adapter position 1 shows "2".
        assertEquals("2", row.text(R.id.txtWordNo))

        // Mode 0 is MODE_PRIVATE; the assertion shows a starred word is stored as its English key
        // mapped to a set holding its Arabic translation.
        val fav = adjs.getSharedPreferences("fav", 0)
        row.findViewById<android.view.View>(R.id.btnFav).performClick()
        assertEquals(setOf("أزرق"), fav.getStringSet("blue", null))
        // A recycled row that showed a favourite shows a plain word with the star off.
        val adapter = adjs.list().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adjs.list().findViewHolderForAdapterPosition(1)!!
        adapter.bindViewHolder(holder, 0)
        assertEquals(R.drawable.btn_star_big_off, shadowOf(row.findViewById<android.view.View>(R.id.btnFav).background).createdFromResId)
        adapter.bindViewHolder(holder, 1)
        // Clicking again once the holder is bound back to its own word removes the key entirely,
        // not just its value.
        row.findViewById<android.view.View>(R.id.btnFav).performClick()
        assertFalse(fav.contains("blue"))

        // The two speak buttons speak the same word and differ in locale: UK here, US for the next
        // one.
        row.findViewById<android.view.View>(R.id.btnSayuk).performClick()
        val tts: TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertEquals("blue", shadowOf(tts).lastSpokenText)
        assertEquals(Locale.UK, shadowOf(tts).currentLanguage)
        row.findViewById<android.view.View>(R.id.btnSayus).performClick()
        assertEquals(Locale.US, shadowOf(tts).currentLanguage)
        // Every row speaks through one engine, shut down when the list lets the adapter go.
        adjs.list().adapter!!.notifyItemChanged(0)
        adjs.list()
        assertSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance())

        row.performClick()
        // nextStartedActivity only reads the intent, so the slider is never built here.
        val slider = shadowOf(adjs).nextStartedActivity
        // The English and Arabic paths run parallel, and pos carries the clicked row's position.
        assertEquals("files/adjsverbsnouns/english/adjectives/colors.txt", slider.getStringExtra("pathw"))
        assertEquals("files/adjsverbsnouns/arabic/adjectives/colors.txt", slider.getStringExtra("pathwt"))
        assertEquals(1, slider.getIntExtra("pos", -1))

        // A RoboMenuItem with that id stands in for choosing the options menu item.
        adjs.onOptionsItemSelected(RoboMenuItem(R.id.fav_words))
        assertEquals(FavouriteActivity::class.java.name, shadowOf(adjs).nextStartedActivity.component!!.className)
        // Dropping the adapter from the list is what shuts the engine down.
        adjs.list().adapter = null
        assertTrue(shadowOf(tts).isShutdown)
    }

    @Test
    fun screensBeforeTheLanguageIsStoredSaySoAndClose() {
        // No launch() runs first, so nothing has been stored for the language before these screens
        // open.
        val intent = android.content.Intent().putExtra("type", 2)
        for (screen in listOf(AdjVerNoActivity::class.java, AlphabeticalActivity::class.java)) {
            // Clearing the toast record each pass makes the assertion read this screen's toast,
            // not the previous one's.
            ShadowToast.reset()
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            assertEquals("Error in your native language", ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }
}
