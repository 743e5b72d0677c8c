package com.solnora.tower.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import android.app.Application
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefsTest {
    private val prefs = Prefs(ApplicationProvider.getApplicationContext())

    @Test
    fun defaults() {
        assertEquals("KJFK", prefs.ui.value.airport)
        assertEquals(8, prefs.ui.value.refreshSec)
    }
}
