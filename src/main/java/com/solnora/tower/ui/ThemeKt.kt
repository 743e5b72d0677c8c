/*
 * Sets up the app's Material 3 colour theme: fixed light and dark colour schemes, plus a
 * composable that picks one of them from a flag the caller passes in. TowerTheme publishes that
 * flag through a composition local. It then wraps the content in MaterialTheme with the matching
 * scheme, so descendants can read both the colours and whether the dark palette is in use. The
 * caller decides which scheme is used, because nothing here reads the system setting.
 */
package com.solnora.tower.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed keep the library's light defaults. The container and on-container colours
 * mirror the dark scheme: primaryContainer CAE6FF here is onPrimaryContainer there, and
 * onPrimaryContainer 004B70 here is primaryContainer there.
 */
val LightColors = lightColorScheme(
    primary = Color(0xFF006493), onPrimary = Color.White,
    primaryContainer = Color(0xFFCAE6FF), onPrimaryContainer = Color(0xFF004B70),
    inversePrimary = Color(0xFF8DCDFF),
    secondary = Color(0xFF50606F), onSecondary = Color.White,
    secondaryContainer = Color(0xFFD3E5F6), onSecondaryContainer = Color(0xFF384956),
    tertiary = Color(0xFF8D4F00), onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFFDCC0), onTertiaryContainer = Color(0xFF6B3B00),
    background = Color(0xFFF9F9FC), onBackground = Color(0xFF1A1C1E),
    surface = Color(0xFFF9F9FC), onSurface = Color(0xFF1A1C1E),
    surfaceVariant = Color(0xFFDDE3EA), onSurfaceVariant = Color(0xFF40484E),
    inverseSurface = Color(0xFF2F3033), inverseOnSurface = Color(0xFFF0F0F3),
    error = Color(0xFFBA1A1A), onError = Color.White,
    errorContainer = Color(0xFFFFDAD6), onErrorContainer = Color(0xFF93000A),
    outline = Color(0xFF71787F), outlineVariant = Color(0xFFC0C7CF),
    surfaceContainer = Color(0xFFEDEEF1), surfaceContainerHigh = Color(0xFFE8E8EB),
    surfaceContainerHighest = Color(0xFFE2E2E5), surfaceContainerLow = Color(0xFFF3F3F6),
    surfaceContainerLowest = Color.White,
)

/**
 * The inverse roles swap between the two schemes: primary 8DCDFF is the light scheme's
 * inversePrimary, and inversePrimary 006493 is the light scheme's primary.
 */
val DarkColors = darkColorScheme(
    primary = Color(0xFF8DCDFF), onPrimary = Color(0xFF00344F),
    primaryContainer = Color(0xFF004B70), onPrimaryContainer = Color(0xFFCAE6FF),
    inversePrimary = Color(0xFF006493),
    secondary = Color(0xFFB7C9D9), onSecondary = Color(0xFF22323F),
    secondaryContainer = Color(0xFF384956), onSecondaryContainer = Color(0xFFD3E5F6),
    tertiary = Color(0xFFFFB876), onTertiary = Color(0xFF4B2800),
    tertiaryContainer = Color(0xFF6B3B00), onTertiaryContainer = Color(0xFFFFDCC0),
    background = Color(0xFF111416), onBackground = Color(0xFFE2E2E5),
    surface = Color(0xFF111416), onSurface = Color(0xFFE2E2E5),
    surfaceVariant = Color(0xFF40484E), onSurfaceVariant = Color(0xFFC0C7CF),
    inverseSurface = Color(0xFFE2E2E5), inverseOnSurface = Color(0xFF2F3033),
    error = Color(0xFFFFB4AB), onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A), onErrorContainer = Color(0xFFFFDAD6),
    outline = Color(0xFF8A9199), outlineVariant = Color(0xFF40484E),
    surfaceContainer = Color(0xFF1E2022), surfaceContainerHigh = Color(0xFF282A2D),
    surfaceContainerHighest = Color(0xFF333538), surfaceContainerLow = Color(0xFF1A1C1E),
    surfaceContainerLowest = Color(0xFF0C0F11),
)

// Whether TowerTheme is rendering the dark palette; false outside of it.
val LocalDark = staticCompositionLocalOf { false }

@Composable
fun TowerTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // LocalDark is a static composition local, so a change to darkTheme recomposes the whole
    // content subtree, not just the composables that read it.
    CompositionLocalProvider(LocalDark provides darkTheme) {
        // The content lambda is passed straight through, so it draws inside both the provider and
        // MaterialTheme.
        MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
    }
}
