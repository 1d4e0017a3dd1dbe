/*
 * Drives ImagesSliderActivity as if it were opened for the second word of a noun list, using the
 * unpacked data files. One test checks a page's word, translation, picture, favourite and UK
 * speech, and that a page the pager drops shuts its engine down. Another checks the
 * speech-recognition rating. The last checks auto play, which speaks on another thread and turns
 * pages with the pager's timer, and checks that leaving the screen stops it without a crash.
 * Speech engines are read by reflection from a private field named tts.
 */
package mo.ib.englisharabicbig

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import java.util.Locale
import mo.ib.englisharabicbig.activities.ImagesSliderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImagesSliderActivityTest {

    /**
     * Kept so the auto-play test can pause, stop and restart the same activity.
     */
    private lateinit var controller: ActivityController<ImagesSliderActivity>

    /** The slider as AdjVerNoActivity opens it for the second word of Animals. */
    private fun slider(): ImagesSliderActivity {
        launch()
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagesSliderActivity::class.java)
                .putExtra("pathw", "files/adjsverbsnouns/english/nouns/animals.txt")
                .putExtra("pathwt", "files/adjsverbsnouns/arabic/nouns/animals.txt")
                .putExtra("position", -100).putExtra("pos", 1)
        controller = Robolectric.buildActivity(ImagesSliderActivity::class.java, intent).setup()
        idle()
        return controller.get()
    }

    /** The page that the pager shows now. */
    private fun page(slider: ImagesSliderActivity): View {
        val pager = slider.findViewById<AutoScrollViewPager>(R.id.container)
        // The pager keeps neighbouring pages as children too, so the page on screen is found by
        // its number label, which is currentItem plus one.
        return (0 until pager.childCount).map { pager.getChildAt(it) }
                .first { it.text(R.id.txtWordNo) == "${pager.currentItem + 1}" }
    }

    /** The speech engine that the slider or one of its pages holds. */
    private fun ttsOf(owner: Any) =
            shadowOf(owner.javaClass.getDeclaredField("tts").apply { isAccessible = true }.get(owner) as TextToSpeech)

    @Test
    fun pageShowsWordTranslationPictureFavouriteAndSpeech() {
        val slider = slider()
        val page = page(slider)
        assertEquals("lion", page.text(R.id.txtWord))
        assertEquals("أسد", page.text(R.id.txtWordTrans))
        assertNotNull(page.findViewById<ImageView>(R.id.imgword).drawable)

        page.findViewById<View>(R.id.btnfav).performClick()
        // A favourite is stored with the English word as key and a set holding its translation as
        // value.
        assertEquals(setOf("أسد"), slider.getSharedPreferences("fav", 0).getStringSet("lion", null))

        page.findViewById<View>(R.id.btnSayuk).performClick()
        val tts = ttsOf(slider.supportFragmentManager.fragments.first { it.view === page })
        assertEquals("lion", tts.lastSpokenText)
        assertEquals(Locale.UK, tts.currentLanguage)

        // A page that the pager lets go of while swiping releases its speech engine.
        val first = ttsOf(slider.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.container}:0")!!)
        // Jumping from page 1 to page 2 leaves page 0 outside the one neighbour kept on each side,
        // so that page is destroyed.
        slider.findViewById<AutoScrollViewPager>(R.id.container).setCurrentItem(2, false)
        idle()
        assertTrue(first.isShutdown)
    }

    @Test
    fun pronunciationIsRatedFiveOnlyForOneExactResult() {
        val slider = slider()
        val page = page(slider)
        page.findViewById<View>(R.id.btnspeak).performClick()
        assertEquals("Your device don't support you", ShadowToast.getTextOfLatestToast())

        val recogniser = ResolveInfo()
        recogniser.activityInfo = ActivityInfo()
        recogniser.activityInfo.packageName = "speech.recogniser"
        recogniser.activityInfo.name = "speech.recogniser.Recognise"
        recogniser.activityInfo.applicationInfo = ApplicationInfo()
        // Registering an activity for the recognise intent makes the package manager report speech
        // recognition as available.
        shadowOf(slider.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser)
        val rating = page.findViewById<RatingBar>(R.id.ratingbar)
        // One exact result scores 5 stars; two results, with the right one first, score 3.5.
        for ((results, stars) in listOf(listOf("lion") to 5f, listOf("lion", "line") to 3.5f)) {
            page.findViewById<View>(R.id.btnspeak).performClick()
            val asked = shadowOf(slider).nextStartedActivityForResult
            assertEquals("lion", asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT))
            val data = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, ArrayList(results))
            shadowOf(slider).receiveResult(asked.intent, Activity.RESULT_OK, data)
            // The results are shown joined with no separator; for example, lion and line become
            // lionline.
            assertEquals(results.joinToString(""), page.text(R.id.txtSpeechRec))
            assertEquals(stars, rating.rating)
        }
    }

    /** Waits for the speech thread to speak [word] on [tts]. */
    private fun awaitSpoken(tts: ShadowTextToSpeech, word: String) {
        // Polls every 20 ms for up to five seconds, because the speech comes from a separate
        // thread that running the main looper does not drive.
        val deadline = System.currentTimeMillis() + 5000
        while (tts.lastSpokenText != word && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(word, tts.lastSpokenText)
    }

    @Test
    fun autoPlaySpeaksTurnsThePagesAndStopsWithTheScreen() {
        val slider = slider()
        val pager = slider.findViewById<AutoScrollViewPager>(R.id.container)
        val tts = ttsOf(slider)
        val play = slider.findViewById<View>(R.id.play)

        play.performClick()
        awaitSpoken(tts, "lion")
        assertEquals(Locale.US, tts.currentLanguage)
        // One interval of 3500 ms moves the pager from page 1 to page 2.
        idle(3500)
        assertEquals(2, pager.currentItem)

        play.performClick()
        // A second press stops play, so two more intervals pass and the page does not move.
        idle(7000)
        assertEquals(2, pager.currentItem)

        // Leaving the screen while auto play runs stops it; shown again, the slider speaks anew.
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // A default handler catches any exception thrown on the speech thread after the screen
        // stops, and assertNull then checks that there was none.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try {
            play.performClick()
            awaitSpoken(tts, "bird")
            controller.pause().stop()
            Thread.sleep(4000)
            idle(7000)
            assertNull(crash)
            assertEquals(2, pager.currentItem)

            controller.restart().resume()
            play.performClick()
            // The engine is read again because the slider may hold a new one after it is shown
            // again.
            awaitSpoken(ttsOf(slider), "bird")
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
