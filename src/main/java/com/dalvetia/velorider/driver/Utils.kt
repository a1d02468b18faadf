/*
 * Image helpers for photos the driver picks. They read orientation either from EXIF bytes or from
 * the MediaStore orientation column, rotate the bitmap with a Matrix when needed, and shrink
 * results to fit a 250-pixel box. getCorrectlyOrientedImage opens the content Uri twice, first for
 * dimensions only and then for pixels, and calls getOrientation between the two reads.
 */
package com.dalvetia.velorider.driver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore

import androidx.exifinterface.media.ExifInterface

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

object Utils {
    /**
     * Scales so the longer side becomes maxSize and keeps the aspect ratio. For example, 1000x500
     * (ratio 2.0) gives 250x125, 600x800 (ratio 0.75) gives 187x250, and a square takes the else
     * branch to 250x250. Smaller images are scaled up the same way.
     */
    private fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    fun flipping(bitmap: Bitmap): Bitmap {
        val bytes = ByteArrayOutputStream()
        // Compressing to quality-100 JPEG bytes gives ExifInterface a stream to parse, so the tag
        // is read from these bytes rather than from any source file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val bs = bytes.toByteArray()
        try {
            val ei = ExifInterface(ByteArrayInputStream(bs))
            val orientation = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            // Rotated images are returned without resizing
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> return rotateImage(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_90 -> return rotateImage(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_270 -> return rotateImage(bitmap, 270f)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached for undefined or other orientations and after an IOException, so the 250-pixel
        // resize happens only on this path.
        return getResizedBitmap(bitmap, 250)
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
            matrix, true)
    }

    @Throws(IOException::class)
    fun getCorrectlyOrientedImage(context: Context, photoUri: Uri): Bitmap {
        val input = context.contentResolver.openInputStream(photoUri)
        val dbo = BitmapFactory.Options()
        dbo.inJustDecodeBounds = true
        var rotatedWidth: Int
        var rotatedHeight: Int
        // With inJustDecodeBounds set, this fills dbo.outWidth and dbo.outHeight without
        // allocating pixels.
        BitmapFactory.decodeStream(input, null, dbo)
        input!!.close()
        val orientation = getOrientation(context, photoUri)
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight
            rotatedHeight = dbo.outWidth
        } else {
            rotatedWidth = dbo.outWidth
            rotatedHeight = dbo.outHeight
        }
        var srcBitmap: Bitmap
        val srcInput = context.contentResolver.openInputStream(photoUri)
        srcBitmap = BitmapFactory.decodeStream(srcInput)
        srcInput!!.close()
        // getOrientation returns -1 when the query yields anything other than exactly one row, so
        // both that case and 0 skip rotation.
        if (orientation > 0) {
            val matrix = Matrix()
            matrix.postRotate(orientation.toFloat())
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true)
        }
        return getResizedBitmap(srcBitmap, 250)
    }

    private fun getOrientation (context: Context, photoUri: Uri): Int {
        val cursor = context.contentResolver.query(photoUri,
            arrayOf(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null)
        if (cursor!!.count != 1) {
            cursor.close()
            return -1
        }
        cursor.moveToFirst()
        return cursor.getInt(0).also { cursor.close() }
    }

}
