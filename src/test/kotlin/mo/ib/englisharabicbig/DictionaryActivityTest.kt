/*
 * Opens the dictionary from the launcher, submits three queries through its SearchView and checks
 * the ListView's adapter after each one. A capitalised word gets its one translation, a word with
 * two senses gets both in order, and an unknown word empties the list.
 */
package mo.ib.englisharabicbig

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SearchView
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.activities.DictionaryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DictionaryActivityTest {

    /**
     * Walks the view tree depth first and returns the first SearchView found, so the test needs no
     * view id for it.
     */
    private fun searchView(view: View): SearchView? = when (view) {
        is SearchView -> view
        is ViewGroup -> (0 until view.childCount).mapNotNull { searchView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun submittedWordShowsItsTranslations() {
        val launcher = launch()
        val dictionary = launcher.open(launcher.btndictionary, DictionaryActivity::class.java)
        val search = searchView(dictionary.window.decorView)!!
        val list = dictionary.findViewById<ListView>(R.id.lstview)
        fun shown() = (0 until list.adapter.count).map { list.adapter.getItem(it) }

        search.setQuery("Apple", true)
        assertEquals(listOf("تفاحة"), shown())
        search.setQuery("book", true)
        assertEquals(listOf("كتاب", "يحجز"), shown())
        search.setQuery("qwerty", true)
        assertEquals(emptyList<Any>(), shown())
    }
}
