/*
 * Serves as the launcher. On the first start, recognised by no userLang in the Language
 * preferences, it downloads files.zip from Firebase Storage, unpacks it into filesDir and only
 * then stores the language. The buttons open the other screens and pass an int extra "type" that
 * the shared screens read. The five pack buttons and the expression buttons are built at runtime
 * from a count and a string array. Packs other than 3 go through DownloadActivity until their
 * p<num> flag reads 2.
 */
package mo.ib.englisharabicbig.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.Toast
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import mo.ib.englisharabicbig.Decompress
import mo.ib.englisharabicbig.R

/**
 * The launcher. The first start fetches the word data and stores the language; each button opens a
 * screen.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Preferences file "Language": holds userLang and the per-pack p<num> flags that openPack
     * reads.
     */
    lateinit var shrdPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        shrdPref = getSharedPreferences("Language", Context.MODE_PRIVATE)
        // userLang is written only after a successful unpack, so a failed fetch is tried again on
        // the next start.
        if (shrdPref.getString("userLang", null) == null) {
            getData()
        }

        btnalpha.setOnClickListener { startActivity(Intent(this, AlphabeticalActivity::class.java)) }
        btnadj.setOnClickListener { openType(AdjVerNoActivity::class.java, 2) }
        btnnouns.setOnClickListener { openType(AdjVerNoActivity::class.java, 3) }
        btnverbs.setOnClickListener { openType(AdjVerNoActivity::class.java, 4) }
        btnoxfordtopics.setOnClickListener { startActivity(Intent(this, OxfordTopicsActivity::class.java)) }
        // Builds five pack buttons; num is captured per button, so the third button opens pack 3.
        for (num in 1..5) {
            val btn = Button(this)
            btn.text = getString(R.string.btn5k, num)
            btn.setOnClickListener { openPack(num) }
            lstPacks.addView(btn)
        }
        btnirregular.setOnClickListener { openType(IrregularVerbsActivity::class.java, 1) }
        // Each expression group opens IrregularVerbsActivity with type 101 and its lowercased
        // name; for example, "Greetings" is sent as "greetings".
        for (group in resources.getStringArray(R.array.expressions)) {
            val btn = Button(this)
            btn.text = group
            btn.setOnClickListener {
                val intent = Intent(this, IrregularVerbsActivity::class.java)
                intent.putExtra("type", 101)
                intent.putExtra("typeString", group.toLowerCase())
                startActivity(intent)
            }
            lstExpressions.addView(btn)
        }
        btnvoa.setOnClickListener { startActivity(Intent(this, RssVOAActivity::class.java)) }
        btndictionary.setOnClickListener { startActivity(Intent(this, DictionaryActivity::class.java)) }
    }

    fun openType(activity: Class<*>, type: Int) {
        val intent = Intent(this, activity)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    // Pack 3 needs no download; the others are fetched once, until DownloadActivity marks them
    // "p<num>" = 2.
    fun openPack(num: Int) {
        val intent: Intent
        if (num == 3 || shrdPref.getInt("p" + num, 0) == 2) {
            intent = Intent(this, TopMost5kActivity::class.java)
        } else {
            intent = Intent(this, DownloadActivity::class.java)
            intent.putExtra("activity", "topmost5k")
        }
        intent.putExtra("num", num)
        startActivity(intent)
    }

    // Fetches files.zip into filesDir as DownloadActivity fetches a pack, unpacks it there and
    // stores the app's one language.
    fun getData() {
        val file = File(filesDir, "files.zip")
        FirebaseStorage.getInstance().reference.child("files.zip").getFile(file).addOnSuccessListener {
            Decompress.unzip(file.absolutePath, filesDir.absolutePath)
            // The zip is removed once it is unpacked; its contents stay in filesDir.
            file.delete()
            shrdPref.edit().putString("userLang", "arabic").apply()
        }.addOnFailureListener {
            Toast.makeText(this, " error file not found", Toast.LENGTH_LONG).show()
        }
    }
}
