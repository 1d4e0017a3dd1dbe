/*
 * Streams a zip archive entry by entry into targetDir, turning directory entries into folders and
 * copying file entries to the same relative path.
 */
package mo.ib.englisharabicbig

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

/**
 * Unpacks every entry of a zip file under targetDir, creating its folders.
 */
object Decompress {

    fun unzip(zipPath: String, targetDir: String) {
        ZipInputStream(FileInputStream(zipPath)).use { zin ->
            var entry = zin.nextEntry
            while (entry != null) {
                val file = File(targetDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // Parent folders are made first because a file entry may come before, or
                    // without, its directory entry.
                    file.parentFile.mkdirs()
                    file.outputStream().use { zin.copyTo(it) }
                }
                entry = zin.nextEntry
            }
        }
    }
}
