/*
 * Checks the launcher's first start against the bucket named by the storage.bucket system
 * property. A working bucket leaves the unpacked data and the stored language; an empty one leaves
 * a toast and no language. Another test checks that pack buttons go to DownloadActivity or
 * TopMost5kActivity according to the pack number and the p<num> flag. The first test also renders
 * the launcher into a PNG at a fixed screen size using native graphics.
 */
package mo.ib.englisharabicbig

import android.graphics.Bitmap
import android.graphics.Canvas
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {

    /** The start: the README's start command runs this and keeps the launcher's screen. */
    @Test
    fun firstStartFetchesDataAndStoresLanguage() {
        val launcher = launch()
        val files = launcher.filesDir
        // Two files from inside the zip show that it was unpacked under files/, and the zip itself
        // must be gone.
        assertTrue(File(files, "files/englisharabic.db").isFile)
        assertTrue(File(files, "files/irregular verbs/verbsconj.txt").isFile)
        assertFalse(File(files, "files.zip").exists())
        assertEquals("arabic", launcher.getSharedPreferences("Language", 0).getString("userLang", null))

        val root = launcher.window.decorView
        // Native graphics mode and the 360x640 dp qualifiers give the window a real size, so the
        // bitmap has content to draw.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screenshots/main.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A PNG of more than 1000 bytes means something was actually drawn.
        assertTrue(out.length() > 1000)
    }

    @Test
    fun failedFetchShowsToastAndStoresNothing() {
        val bucket = System.getProperty("storage.bucket")
        System.setProperty("storage.bucket", "target/empty-bucket")
        try {
            val launcher = launch()
            assertEquals(" error file not found", ShadowToast.getTextOfLatestToast())
            // No language is stored, so the next start tries the fetch again.
            assertNull(launcher.getSharedPreferences("Language", 0).getString("userLang", null))
        } finally {
            System.setProperty("storage.bucket", bucket)
        }
    }

    @Test
    fun packButtonsDownloadOnceThenOpenTheWords() {
        val launcher = launch()
        launcher.lstPacks.getChildAt(0).performClick()
        val download = shadowOf(launcher).nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, download.component!!.className)
        assertEquals("topmost5k", download.getStringExtra("activity"))
        assertEquals(1, download.getIntExtra("num", -1))

        launcher.lstPacks.getChildAt(2).performClick()
        val pack3 = shadowOf(launcher).nextStartedActivity
        assertEquals(TopMost5kActivity::class.java.name, pack3.component!!.className)
        assertEquals(3, pack3.getIntExtra("num", -1))

        // Writing p1 = 2, as DownloadActivity does after a finished download, makes pack 1 open
        // the words directly.
        launcher.getSharedPreferences("Language", 0).edit().putInt("p1", 2).commit()
        launcher.lstPacks.getChildAt(0).performClick()
        assertEquals(TopMost5kActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
