package com.solnora.tower

import androidx.activity.ComponentActivity

/** Build stand-in until src/main/java's MainActivity.kt joins the build subset; delete it then. */
class MainActivity : ComponentActivity()
