/*
 * Tests the VOA screens against VoaFeedServer, which is started before the class and stopped after
 * it. The first two tests read the titles that RssVOAActivity lists for a drawer category and
 * check the items each row sends to the next screen. They also cover switching category while a
 * load is running, a category whose feeds fail, and leaving the screen while it loads. The last
 * two drive AudioVOAActivity with its MPService bound by hand through the shadow application, and
 * check play, pause, rebinding and closing without items.
 */
package mo.ib.englisharabicbig

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.support.design.widget.NavigationView
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.activities.AudioVOAActivity
import mo.ib.englisharabicbig.activities.RssVOAActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class RssVOAActivityTest {

    companion object {
        /**
         * The episode audio whose data source the player test registers and whose link the first
         * list row sends.
         */
        const val AUDIO = "https://learningenglish.voanews.com/audio/planet.mp3"

        @BeforeClass @JvmStatic
        fun startFeedServer() = VoaFeedServer.start()

        @AfterClass @JvmStatic
        fun stopFeedServer() = VoaFeedServer.stop()
    }

    /** The titles that the screen lists once its category's feeds are fetched and paired. */
    private fun titles(voa: RssVOAActivity, shown: Any? = null): List<String> {
        // Feeds load asynchronously, so the loop alternates between running the main looper and
        // sleeping, for up to 20 seconds.
        val deadline = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < deadline) {
            idle()
            val fragment = voa.supportFragmentManager.fragments.firstOrNull()
            // Passing the previously shown fragment makes the wait go on until a new fragment
            // replaces it, so an old list is never read.
            if (fragment != null && fragment !== shown) {
                val list = voa.list()
                // The titles are sorted so the check does not depend on the order in which the
                // feeds answer.
                return (0 until list.adapter!!.itemCount).map { list.row(it).text(R.id.txtRssTitle) }.sorted()
            }
            Thread.sleep(50)
        }
        throw AssertionError("no list")
    }

    private fun switchTo(voa: RssVOAActivity, item: Int): List<String> {
        // The current fragment is captured before the drawer action, so titles() waits for its
        // replacement.
        val shown = voa.supportFragmentManager.fragments.first()
        voa.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        return titles(voa, shown)
    }

    @Test
    fun categoriesListPairedAndUnpairedTitlesAndOpenTheAudio() {
        val launcher = launch()
        val voa = launcher.open(launcher.btnvoa, RssVOAActivity::class.java)
        assertEquals(listOf("Farmers Face Dry Summer", "Learning English News Words", "Scientists Find New Planet"), titles(voa))

        val list = voa.list()
        list.rowShowing(R.id.txtRssTitle, "Scientists Find New Planet").performClick()
        val audio = shadowOf(voa).nextStartedActivity
        // A row sends its audio link, then its description; here the description is two lines
        // joined by a newline.
        assertEquals(arrayListOf(AUDIO, "Astronomers have found a planet the size of Earth.\nIt takes eleven days to go around its star."),
                audio.getSerializableExtra("items"))
        list.rowShowing(R.id.txtRssTitle, "Learning English News Words").performClick()
        // A title whose description was not found still sends a single space as its description.
        assertEquals(arrayListOf("https://learningenglish.voanews.com/audio/news.mp3", " "),
                shadowOf(voa).nextStartedActivity.getSerializableExtra("items"))

        assertEquals(listOf("Jazz Night Downtown", "Museum Opens New Wing"), switchTo(voa, R.id.nav_artsCulture))
        assertEquals("Arts and Culture", voa.text(R.id.txtTitle))
        // A category whose feeds give no titles shows an empty list.
        assertEquals(emptyList<String>(), switchTo(voa, R.id.nav_education))
    }

    @Test
    fun categoryPickedWhileLoadingIsShownOldRowsDoNothingAndFailuresAreShown() {
        val controller = Robolectric.buildActivity(RssVOAActivity::class.java).setup()
        val voa = controller.get()
        val drawer = voa.findViewById<NavigationView>(R.id.nav_view).menu
        // Picked while As It Is may still load; a two-word title pairs, a podcast without audio is left out.
        val loaded = voa.supportFragmentManager.fragments.firstOrNull()
        drawer.performIdentifierAction(R.id.nav_artsCulture, 0)
        assertEquals(listOf("Jazz Night Downtown", "Museum Opens New Wing"), titles(voa, loaded))
        val jazz = voa.list().rowShowing(R.id.txtRssTitle, "Jazz Night Downtown")
        jazz.performClick()
        assertEquals(arrayListOf("https://learningenglish.voanews.com/audio/jazz.mp3", "Musicians play until morning."),
                shadowOf(voa).nextStartedActivity.getSerializableExtra("items"))

        // Education's feeds are not served: the failure is shown, and a row of the old list does nothing.
        assertEquals(emptyList<String>(), switchTo(voa, R.id.nav_education))
        assertEquals("Error in data", ShadowToast.getTextOfLatestToast())
        jazz.performClick()
        assertNull(shadowOf(voa).nextStartedActivity)

        // Left while loading, the category loads again when the screen is shown again.
        val shown = voa.supportFragmentManager.fragments.first()
        drawer.performIdentifierAction(R.id.nav_asItIS, 0)
        controller.pause().stop()
        controller.restart().resume()
        assertEquals(listOf("Farmers Face Dry Summer", "Learning English News Words", "Scientists Find New Planet"), titles(voa, shown))
    }

    @Test
    fun audioScreenShowsTheDescriptionAndPlaysAndPausesTheEpisode() {
        val app = RuntimeEnvironment.getApplication()
        // Registers a 60 s duration with no preparation delay, so the shadow player can prepare
        // and play this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), ShadowMediaPlayer.MediaInfo(60000, 0))
        val intent = Intent(app, AudioVOAActivity::class.java)
                .putExtra("items", arrayListOf(AUDIO, "A planet the size of Earth."))
        val serviceIntent = Intent(app, AudioVOAActivity.MPService::class.java).putExtra("url", AUDIO)
        val service = Robolectric.buildService(AudioVOAActivity.MPService::class.java, serviceIntent).create().get()
        // Binding returns the test's own service instance, so the activity and the test share one
        // player.
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, AudioVOAActivity.MPService::class.java), service.onBind(serviceIntent))

        val controller = Robolectric.buildActivity(AudioVOAActivity::class.java, intent).setup()
        val audio = controller.get()
        idle()
        assertEquals("A planet the size of Earth.", audio.text(R.id.txtDesc))
        // The screen starts the service with the episode link; the test passes that intent to
        // onStartCommand itself.
        val started = shadowOf(audio).nextStartedService
        assertEquals(AUDIO, started.getStringExtra("url"))
        service.onStartCommand(started, 0, 1)
        idle() // the episode has loaded before the first press

        // The player is read by reflection from the service's private field mp.
        val player = service.javaClass.getDeclaredField("mp").apply { isAccessible = true }.get(service) as android.media.MediaPlayer
        val play = audio.findViewById<android.view.View>(R.id.btnplay)
        play.performClick()
        idle()
        assertEquals(DataSource.toDataSource(AUDIO), shadowOf(player).dataSource)
        assertTrue(player.isPlaying)
        // Presses alternate between pause and play on the same player.
        play.performClick()
        assertFalse(player.isPlaying)
        play.performClick()
        assertTrue(player.isPlaying)

        // Shown again, the screen has a new service and player, and its first press plays again.
        val again = Robolectric.buildService(AudioVOAActivity.MPService::class.java, serviceIntent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, AudioVOAActivity.MPService::class.java), again.onBind(serviceIntent))
        // A new service is registered for binding before the screen is stopped and restarted.
        controller.pause().stop().restart().resume()
        idle()
        // The restarted screen starts the service again, and the test sends the new intent to the
        // new service.
        again.onStartCommand(shadowOf(audio).nextStartedService, 0, 1)
        idle()
        val newPlayer = again.javaClass.getDeclaredField("mp").apply { isAccessible = true }.get(again) as android.media.MediaPlayer
        play.performClick()
        idle()
        assertTrue(newPlayer.isPlaying)
        // Recreated by the system after its process was killed, the service gets no intent.
        assertEquals(Service.START_STICKY, again.onStartCommand(null, 0, 2))
    }

    @Test
    fun audioScreenWithoutItsItemsIgnoresPlayAndCloses() {
        // As on a device, unbinding a connection that was never bound throws.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true)
        val controller = Robolectric.buildActivity(AudioVOAActivity::class.java).setup()
        // Without items, the screen shows this toast at once.
        assertEquals("error in text", ShadowToast.getTextOfLatestToast())
        // The play button is pressed anyway and must do nothing.
        controller.get().findViewById<android.view.View>(R.id.btnplay).performClick()
        // The test passes only if pausing, stopping and destroying all complete without throwing.
        controller.pause().stop().destroy()
    }
}
