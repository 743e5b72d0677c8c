package com.solnora.tower

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.coroutineScope

class MainActivity : ComponentActivity() {
    private lateinit var model: LiveModel

    // Whether the activity is resumed, and an airport requested by a later intent.
    private val resumed = mutableStateOf(false)
    private val pendingAirport = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enable edge-to-edge before super.onCreate() so the system bar
        // styles take effect and the window is drawn edge-to-edge.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        val app = TowerApp.get(this)
        // The model is tied to this activity's lifecycle scope.
        model = LiveModel(app, lifecycle.coroutineScope)
        // Show the airport passed in the launching intent, falling back to the
        // saved default.
        val airport = intent?.getStringExtra("airport")
            ?: app.prefs.ui.value.airport
        model.start(airport)
        setContent {
            // resumed.value is read inside the composition, so each change made in onResume or
            // onPause recomposes TowerRoot with the new flag.
            TowerRoot(app, model, resumed.value, pendingAirport)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running activity hands its airport to TowerRoot.
        intent.getStringExtra("airport")?.let { pendingAirport.value = it }
    }

    override fun onResume() {
        super.onResume()
        resumed.value = true
        model.setForeground(true)
    }

    override fun onPause() {
        super.onPause()
        resumed.value = false
        model.setForeground(false)
        // Pausing also marks the live view and radar hidden. onResume restores only the foreground
        // flag, so their visibility stays off until it is set again elsewhere.
        model.setLiveVisible(false)
        TowerApp.get(this).radar.setVisible(false)
    }
}
