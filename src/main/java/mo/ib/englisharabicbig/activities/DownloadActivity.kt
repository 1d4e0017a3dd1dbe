/*
 * Downloads a zipped image pack from Firebase Storage, unpacks it into the app's files directory
 * and then opens TopMost5kActivity for that pack. The "activity" extra chooses the flow. An empty
 * value closes the screen at once, and "topmost5k" reads "num" to pick one of packs 1, 2, 4 or 5.
 * On success the pack number is recorded in the "Language" preferences. On failure a toast is
 * shown and the screen closes.
 */
package mo.ib.englisharabicbig.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import java.io.File
import mo.ib.englisharabicbig.Decompress
import mo.ib.englisharabicbig.R

class DownloadActivity : AppCompatActivity() {
    private var mDownloadFile: FileDownloadTask? = null
    lateinit var shrdPref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var storageRef: StorageReference
    var activityType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)

        // The editor is created here and later used by the success listener, so it must exist
        // before the download starts.
        shrdPref = getSharedPreferences("Language", Context.MODE_PRIVATE)
        editor = shrdPref.edit()

        val storage = FirebaseStorage.getInstance()
        storageRef = storage.reference





        // If the intent has no extras at all, this call throws. A missing key yields the default
        // empty string.
        activityType = intent.extras.getString("activity", "")

        // Any value other than "" or "topmost5k" leaves the screen open with nothing started.
        if (activityType == "") {
            finish()

        } else if (activityType == "topmost5k") {
            // A missing "num" becomes -1 and falls into the else branch below.
            var num = intent.extras.getInt("num", -1)
            // Every pack downloads to the same p.zip, which is deleted once it has been unpacked.
            val file = File(filesDir, "p.zip")
            var link = ""

            when (num) {
                1 -> {
                    link = "newimages/p1.zip"
                }

                2 -> {
                    link = "newimages/p2.zip"
                }
                4 -> {
                    link = "newimages/p4.zip"
                }
                5 -> {
                    link = "newimages/p5.zip"
                }
                else -> {
                    finish()
                    // Returning stops the download code below from running after finish().
                    return
                }
            }
            val imgs = storageRef.child(link)

            // Download the image pack, unpack it into files/images and mark the part as downloaded
            imgs.getFile(file).addOnSuccessListener {
                Decompress.unzip(file.absolutePath, filesDir.absolutePath + "/files/images/")
                file.delete()
                // For example, num 4 stores the key "p4" with value 2. apply() writes to disk in
                // the background.
                editor.putInt("p" + num, 2)
                editor.apply()
                val intent1 = Intent(this, TopMost5kActivity::class.java)
                // The same number is passed on, so the next screen receives the pack that was just
                // fetched.
                intent1.putExtra("num", num)
                startActivity(intent1)
                finish()

            }.addOnFailureListener {
                Toast.makeText(this, " error file not found", Toast.LENGTH_LONG).show()
                finish()

            }
        }


    }


}
