package com.solnora.tower.radar

import android.graphics.Bitmap
import com.solnora.tower.data.Aircraft

/** Two steps into [Detail]'s photo slots: metadata, then the image. Without metadata the photo
 *  is marked done right away and no image follows. */
internal suspend fun RadarModel.selectPhoto(hex: String, a: Aircraft?) {
    // A failed lookup counts as no photo, so the slot is still closed.
    val info = runCatching { details.photo(hex, a?.reg.orEmpty()) }.getOrNull()
    update(hex) { it.photoDetail(info) }
    if (info == null) return
    val bmp = runCatching { details.image(info.src) }.getOrNull()
    update(hex) { it.imageDetail(bmp) }
}

/**
 * photoDone stays false while metadata exists, because the image step must still run and set it.
 */
internal fun Detail.photoDetail(info: PhotoInfo?) = copy(
    photo = info,
    photoDone = info == null,
)

internal fun Detail.imageDetail(bmp: Bitmap?) = copy(
    image = bmp,
    photoDone = true,
)
