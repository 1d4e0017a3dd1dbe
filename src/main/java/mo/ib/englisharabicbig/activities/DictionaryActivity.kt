/*
 * Looks up the translations of an English word typed into the action-bar search field and lists
 * them. The screen starts with an empty list. Each submitted query opens the language's SQLite
 * file read-only and copies the matching rows into a list. It then closes the cursor and the
 * database and sets a new SearchAdapter on the same ListView. Typing without submitting changes
 * nothing.
 */
package mo.ib.englisharabicbig.activities

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import java.io.File
import mo.ib.englisharabicbig.R

class DictionaryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dictionary)

            // An empty list gives the ListView an adapter from the start, so it shows no rows
            // until the first search.
            val searchAdapter= SearchAdapter(this,"", ArrayList())
            val lstView =  findViewById<ListView>(R.id.lstview)
            lstView.setDivider(resources.getDrawable(R.color.colorPrimary))
            lstView.adapter= searchAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.topics,menu)
        val searchManager=getSystemService(Context.SEARCH_SERVICE)as SearchManager
        // The non-null assertion throws if the framework passes no menu, and the cast requires the
        // search item's action view to be a SearchView.
        val searchView=menu!!.findItem(R.id.action_search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object :SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String):Boolean {
                // The translations of every row whose English word is the query, case aside, from
                // the word database that AlphabeticalActivity reads.
                val userLang = getSharedPreferences("Language", Context.MODE_PRIVATE).getString("userLang", null)
                // The file name includes the saved language code. If no "userLang" was stored,
                // string interpolation turns the null into "englishnull.db".
                val myDict = SQLiteDatabase.openDatabase(File(filesDir, "files/english$userLang.db").absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                // Binding the query as an argument means quotes in it need no escaping, and nocase
                // lets "Cat" match "cat".
                val cursor = myDict.rawQuery("select * from words17k where english = ? collate nocase", arrayOf(query))
                val translations = ArrayList<String>()
                // Index 2 is the third column of select *. Each matching row adds one entry, so a
                // word stored twice gives two rows and no match gives an empty list.
                while (cursor.moveToNext()) translations.add(cursor.getString(2))
                // The strings are already copied out, so the cursor and database can be closed
                // before the adapter is built.
                cursor.close()
                myDict.close()
                findViewById<ListView>(R.id.lstview).adapter = SearchAdapter(this@DictionaryActivity, query, translations)
                return true
            }

            override fun onQueryTextChange(newText: String):Boolean {
                // Returning true marks the text change as handled without searching while the user
                // types.
                return true
            }

        })

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Adapter over plain strings, where each item's id is simply its position.
     */
    class SearchAdapter(private val context:Activity, private val word:String, private val items:ArrayList<String>): BaseAdapter(){
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call with no parent, and only its wordTrans text is
            // filled.
            val view=context.layoutInflater.inflate(R.layout.search_item,null)
            val wordTrans=view.findViewById<TextView>(R.id.wordTrans)
            wordTrans.text=items[position]
            return view
        }

    }


}
