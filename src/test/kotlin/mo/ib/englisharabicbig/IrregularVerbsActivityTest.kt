/*
 * Opens IrregularVerbsActivity from the launcher in two ways: as the irregular-verbs list and as
 * the first expression group. For verbs, a row shows the Arabic translation beside the three
 * forms, and the UK button speaks those forms. For expressions, a row shows the Arabic phrase
 * beside the English one, and the US button speaks the English.
 */
package mo.ib.englisharabicbig

import android.widget.RelativeLayout
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.activities.IrregularVerbsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class IrregularVerbsActivityTest {

    @Test
    fun irregularVerbsListTranslationsAndSpeakTheConjugation() {
        val launcher = launch()
        val verbs = launcher.open(launcher.btnirregular, IrregularVerbsActivity::class.java)
        // The loaded banner sits below the list, which is placed above this screen's own banner.
        val params = verbs.findViewById<android.view.View>(R.id.linearLayout).layoutParams as RelativeLayout.LayoutParams
        assertEquals(R.id.adViewBan5, params.rules[RelativeLayout.ABOVE])
        // Row 1 is the second verb; its conjugation text is spoken whole, dashes included.
        val row = verbs.list().row(1)
        assertEquals("يأكل", row.text(R.id.txtverb))
        assertEquals("eat - ate - eaten", row.text(R.id.txtVerbConj))

        row.findViewById<android.view.View>(R.id.btnSayuk).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals("eat - ate - eaten", tts.lastSpokenText)
        assertEquals(Locale.UK, tts.currentLanguage)
        // Rebinding a row makes no new engine: every row speaks through one.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // notifyItemChanged makes the adapter bind row 0 again.
        verbs.list().adapter!!.notifyItemChanged(0)
        verbs.list()
        assertSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance())
    }

    @Test
    fun expressionGroupButtonOpensThatGroup() {
        val launcher = launch()
        val greetings = launcher.open(launcher.lstExpressions.getChildAt(0), IrregularVerbsActivity::class.java)
        // The launcher passes the group name lowercased, as MainActivity's expression buttons do.
        assertEquals("greetings", greetings.intent.getStringExtra("typeString"))
        val row = greetings.list().row(0)
        assertEquals("صباح الخير", row.text(R.id.txtverb))
        assertEquals("Good morning", row.text(R.id.txtVerbConj))

        // Expressions are spoken with the US button, unlike the verbs, which use the UK button.
        row.findViewById<android.view.View>(R.id.btnSayus).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals("Good morning", tts.lastSpokenText)
        assertEquals(Locale.US, tts.currentLanguage)
    }
}
