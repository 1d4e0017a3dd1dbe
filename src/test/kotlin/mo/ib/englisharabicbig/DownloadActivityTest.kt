/*
 * Exercises DownloadActivity along three paths. A pack button fetches, unpacks, marks and hands
 * over to TopMost5kActivity. A fetch from an empty bucket shows a toast and marks nothing. Intents
 * the screen cannot act on close it at once. Each test checks the files left in filesDir, the
 * p<num> flag in the Language preferences and whether another screen was started.
 */
package mo.ib.englisharabicbig

import android.content.Intent
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.activities.DownloadActivity
import mo.ib.englisharabicbig.activities.TopMost5kActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {

    @Test
    fun packIsFetchedUnpackedMarkedAndShown() {
        val launcher = launch()
        // Child 1 is the second pack button, so pack 2 is fetched and its flag is p2.
        launcher.lstPacks.getChildAt(1).performClick()
        val download = launcher.next(DownloadActivity::class.java)
        assertTrue(File(download.filesDir, "files/images/p2.jpg").isFile)
        // No p.zip may be left in filesDir once the pack is unpacked.
        assertFalse(File(download.filesDir, "p.zip").exists())
        assertEquals(2, download.getSharedPreferences("Language", 0).getInt("p2", 0))
        assertTrue(download.isFinishing)

        val top = download.next(TopMost5kActivity::class.java)
        top.list().row(0).performClick()
        idle()
        assertEquals(3, top.list().adapter!!.itemCount)
    }

    @Test
    fun packMissingFromTheBucketShowsToastAndMarksNothing() {
        val bucket = System.getProperty("storage.bucket")
        // launch() runs while storage.bucket still holds its normal value, so the launcher's own
        // first fetch succeeds before the bucket is emptied.
        launch()
        System.setProperty("storage.bucket", "target/empty-bucket")
        try {
            val intent = Intent().putExtra("activity", "topmost5k").putExtra("num", 4)
            val download = Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
            idle()
            assertEquals(" error file not found", ShadowToast.getTextOfLatestToast())
            assertTrue(download.isFinishing)
            assertFalse(download.getSharedPreferences("Language", 0).contains("p4"))
            assertNull(shadowOf(download).nextStartedActivity)
        } finally {
            System.setProperty("storage.bucket", bucket)
        }
    }

    @Test
    fun packWithNoStoragePathOrNoActivityClosesAtOnce() {
        // One intent asks for pack 3, which needs no download; the other names no activity to
        // open. Both must finish without fetching anything.
        for (intent in listOf(Intent().putExtra("activity", "topmost5k").putExtra("num", 3), Intent().putExtra("num", 1))) {
            val download = Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
            idle()
            assertTrue(download.isFinishing)
            assertFalse(File(download.filesDir, "p.zip").exists())
            assertNull(shadowOf(download).nextStartedActivity)
        }
    }
}
