/*
 * Provides the app's shared Compose building blocks: settings-style rows and switches, cards,
 * section labels, pills, buttons, chips, shaped badges, map action buttons, a page header, a
 * connected segmented selector and a floating bottom navigation bar. Every composable here reads
 * theme colors through the cs getter, so colors follow whichever MaterialTheme is in scope, and
 * the card and nav bar also read LocalDark to pick light or dark variants. Selection and toggle
 * state is owned by callers: components take the current value and report changes through
 * callbacks without storing it. floatBarSpace adds up the same heights FloatingNavBar pads itself
 * with, so screens can reserve matching room under their content.
 */
@file:JvmName("ComponentsKt")
@file:OptIn(ExperimentalMaterial3ExpressiveApi::class)

package com.solnora.tower.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonGroupDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.ToggleButton
import androidx.compose.material3.ToggleButtonDefaults
import androidx.compose.material3.ripple
import androidx.compose.material3.toShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shorthand for the current Material color scheme; being read-only composable, it can be used in
 * default parameter values such as Pill's, which are evaluated at each call site.
 */
val cs: ColorScheme
    @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme

/**
 * Material Switch that shows a check icon in the thumb only while checked; passing null for
 * onCheckedChange leaves the switch unable to toggle itself, which SwitchRow relies on so the
 * whole row handles taps.
 */
@Composable
fun TSwitch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, enabled: Boolean = true) {
    Switch(
        checked,
        onCheckedChange,
        thumbContent = if (checked) {
            componentsCheckIcon
        } else null,
        enabled = enabled
    )
}

/**
 * Settings-style list row: optional icon and leading slot, a title and subtitle column that takes
 * the remaining width, then an optional trailing slot; the row is clickable only when onClick is
 * given.
 */
@Composable
fun TRow(
    title: String,
    subtitle: String? = null,
    icon: ImageVector? = null,
    onClick: (() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    titleColor: Color = Color.Unspecified
) {
    // clickable comes before padding, so the tap target and ripple cover the padded area as well,
    // and the 60dp minimum height keeps one-line rows uniform.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            Icon(icon, null, Modifier.size(24.dp), tint = cs.onSurfaceVariant)
        }
        leading?.invoke()
        // weight(1f) lets the text column absorb spare width, pushing trailing content to the end
        // edge.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = if (titleColor == Color.Unspecified) cs.onSurface else titleColor,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )
            if (subtitle != null) {
                Text(
                    subtitle,
                    Modifier.padding(top = 1.dp),
                    color = cs.onSurfaceVariant,
                    fontSize = 13.5.sp,
                    lineHeight = 19.sp
                )
            }
        }
        trailing?.invoke()
    }
}

/**
 * Row with a trailing switch where tapping anywhere on the row flips the value: with checked =
 * true the row calls onChange(false).
 */
@Composable
fun SwitchRow(title: String, subtitle: String?, checked: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit) {
    TRow(
        title = title,
        subtitle = subtitle,
        onClick = if (enabled) ({ onChange(!checked) }) else null,
        trailing = {
            TSwitch(checked, if (enabled) onChange else null, enabled)
        },
        titleColor = if (enabled) Color.Unspecified else cs.onSurface.copy(alpha = 0.5f)
    )
}

/**
 * Full-width rounded container for grouping rows; content is stacked vertically.
 */
@Composable
fun TCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val container = cs.surfaceDim
    // Light theme cards get a hairline border instead of relying on contrast
    val border = if (LocalDark.current) null else BorderStroke(1.dp, cs.surfaceContainerHighest)
    Surface(
        modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = container,
        border = border
    ) {
        Column {
            content()
        }
    }
}

@Composable
fun SectionLabel(text: String) {
    // Padding is 24dp horizontally, matching the inset of rows inside a card.
    Text(
        text,
        modifier = Modifier.padding(start = 24.dp, top = 18.dp, end = 24.dp, bottom = 8.dp),
        color = cs.primary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp
    )
}

/**
 * Small rounded label with a light shadow and optional 16dp icon; the icon and text share one
 * color.
 */
@Composable
fun Pill(text: String, modifier: Modifier = Modifier, container: Color = cs.surfaceDim, color: Color = cs.onSurfaceVariant, icon: ImageVector? = null) {
    Surface(
        modifier,
        shape = RoundedCornerShape(16.dp),
        color = container,
        shadowElevation = 2.dp
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            if (icon != null) {
                Icon(icon, null, Modifier.size(16.dp), tint = color)
            }
            Text(text, color = color, fontSize = 13.sp, lineHeight = 17.sp)
        }
    }
}

/**
 * Button wrapper choosing the style by flags: outlined wins over primary, and with neither set it
 * falls back to a tonal button.
 */
@Composable
fun TButton(
    text: String,
    icon: ImageVector? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    outlined: Boolean = false,
    enabled: Boolean = true,
    compact: Boolean = false
) {
    // compact shrinks horizontal padding from 22dp to 14dp and minimum height from 52dp to 40dp.
    val horizontal = if (compact) 14.dp else 22.dp
    val padding = PaddingValues(start = horizontal, top = 8.dp, end = horizontal, bottom = 8.dp)
    val minHeight = if (compact) 40.dp else 52.dp
    // The same content lambda is passed to whichever button style is chosen, so all three look
    // alike inside.
    val content: @Composable RowScope.() -> Unit = {
        if (icon != null) {
            Icon(icon, null, Modifier.size(if (compact) 18.dp else 20.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text,
            fontSize = if (compact) 14.sp else 15.5.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
    }
    // Checking outlined first means outlined = true with primary = true still gives an outlined
    // button.
    if (outlined) {
        OutlinedButton(onClick, modifier.heightIn(min = minHeight), enabled = enabled, contentPadding = padding, content = content)
    } else if (primary) {
        Button(onClick, modifier.heightIn(min = minHeight), enabled = enabled, contentPadding = padding, content = content)
    } else {
        FilledTonalButton(onClick, modifier.heightIn(min = minHeight), enabled = enabled, contentPadding = padding, content = content)
    }
}

/**
 * Selectable chip: selected draws a filled container with a check icon, unselected draws a 1dp
 * outline with the optional caller icon.
 */
@Composable
fun TChip(text: String, selected: Boolean, onClick: () -> Unit, icon: ImageVector? = null, enabled: Boolean = true) {
    val shape = RoundedCornerShape(10.dp)
    val look = if (selected) {
        Modifier.background(cs.secondaryContainer)
    } else {
        // The border takes the shape itself, while the selected background relies on the clip
        // below to round its corners.
        Modifier.border(1.dp, cs.outlineVariant, shape)
    }
    Row(
        Modifier
            .heightIn(min = 34.dp)
            .clip(shape)
            .then(look)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(start = if (!selected && icon == null) 14.dp else 10.dp, end = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The check replaces the caller icon while selected, so only one leading icon is shown at
        // a time.
        val leadingIcon = if (selected) Sym.check else icon
        if (leadingIcon != null) {
            Icon(
                leadingIcon,
                null,
                Modifier.size(18.dp),
                tint = if (selected) cs.onSecondaryContainer else cs.onSurfaceVariant
            )
        }
        val textColor = if (selected) cs.onSecondaryContainer else cs.onSurfaceVariant
        Text(
            text,
            color = textColor.copy(alpha = if (enabled) 1f else 0.5f),
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp
        )
    }
}

/**
 * Bottom space available through composition, defaulting to 0dp; being static, changing the
 * provided value recomposes the whole subtree under the provider.
 */
val LocalBottomBarSpace = staticCompositionLocalOf { 0.dp }

@Composable
fun floatBarSpace(): Dp {
    val insets = WindowInsets.navigationBars
    val bottom = with(LocalDensity.current) { insets.getBottom(this).toDp() }
    return FloatBar.HEIGHT.dp + (FloatBar.GAP.dp + bottom)
}

/**
 * Icon centered in a nine-sided cookie shape; the icon is half the badge size, so the default 44dp
 * gives a 22dp icon.
 */
@Composable
fun ShapeBadge(icon: ImageVector, container: Color, tint: Color, size: Dp = 44.dp) {
    Box(
        Modifier
            .size(size)
            .clip(MaterialShapes.Cookie9Sided.toShape())
            .background(container),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, null, Modifier.size(size * 0.5f), tint = tint)
    }
}

/**
 * Rounded floating button with icon and visible text for map screens; glass switches to primary
 * container colors.
 */
@Composable
fun MapFab(icon: ImageVector, desc: String, onClick: () -> Unit, modifier: Modifier = Modifier, glass: Boolean = false) {
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp).widthIn(min = 48.dp),
        shape = RoundedCornerShape(24.dp),
        color = if (glass) cs.primaryContainer else cs.surfaceDim,
        shadowElevation = 4.dp
    ) {
        Row(Modifier.padding(horizontal = 13.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                icon,
                contentDescription = desc,
                modifier = Modifier.size(22.dp),
                tint = if (glass) cs.onPrimaryContainer else cs.onSurface
            )
            Spacer(Modifier.width(6.dp))
            Text(desc, color = if (glass) cs.onPrimaryContainer else cs.onSurface, fontSize = 13.sp)
        }
    }
}

@Composable
fun PageTop(title: String, subtitle: String? = null, onBack: (() -> Unit)? = null, trailing: @Composable RowScope.() -> Unit = componentsEmptyRowContent) {
    Row(
        Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(start = if (onBack != null) 4.dp else 20.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
        verticalAlignment = Alignment.Top
    ) {
        if (onBack != null) {
            TextButton(onBack) { componentsBackIcon(); Text("Back") }
        }
        Column(
            Modifier
                .weight(1f)
                .padding(start = if (onBack != null) 4.dp else 0.dp, top = if (onBack == null) 4.dp else 8.dp)
        ) {
            Text(
                title,
                color = cs.onSurface,
                fontSize = if (onBack != null) 22.sp else 28.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = (if (onBack == null) 34 else 28).sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = cs.onSurfaceVariant,
                    fontSize = 13.5.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
        trailing()
    }
}

/**
 * Segmented single-choice selector built from connected toggle buttons of equal width; the caller
 * owns selected and receives the tapped index.
 */
@Composable
fun Connected(
    options: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    icons: List<ImageVector>? = null,
    enabled: List<Boolean>? = null,
    height: Dp = 44.dp
) {
    // Icons are dropped when large fonts would leave too little room for labels
    val compact = LocalDensity.current.fontScale > 1.3f && options.size > 2
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(ButtonGroupDefaults.ConnectedSpaceBetween),
        verticalAlignment = Alignment.CenterVertically
    ) {
        options.forEachIndexed { index, label ->
            val shapes = when {
                options.size == 1 -> ToggleButtonDefaults.shapesFor(height)
                index == 0 -> ButtonGroupDefaults.connectedLeadingButtonShapes()
                index == options.lastIndex -> ButtonGroupDefaults.connectedTrailingButtonShapes()
                else -> ButtonGroupDefaults.connectedMiddleButtonShapes()
            }
            val colors = ToggleButtonDefaults.colors(
                containerColor = cs.surfaceContainerLow,
                contentColor = cs.onSurface,
                checkedContainerColor = cs.primary,
                checkedContentColor = cs.onPrimary
            )
            ToggleButton(
                checked = index == selected,
                onCheckedChange = { onSelect(index) },
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = height)
                    .semantics { role = Role.RadioButton },
                enabled = enabled?.getOrNull(index) ?: true,
                shapes = shapes,
                colors = colors,
                contentPadding = PaddingValues(horizontal = 6.dp)
            ) {
                val icon = icons?.getOrNull(index)
                if (icon != null && !compact) {
                    Icon(icon, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(5.dp))
                }
                BasicText(
                    label,
                    style = TextStyle(
                        color = LocalContentColor.current,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    ),
                    maxLines = 1,
                    autoSize = TextAutoSize.StepBased(9.sp, 14.sp, 0.25.sp)
                )
            }
        }
    }
}

/**
 * Floating bottom tab bar: a rounded, shadowed row capped at 560dp wide, inset above the
 * navigation bar, with one selectable column per tab.
 */
@Composable
fun FloatingNavBar(tabs: List<BarTab>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    // Corner radius of half the bar height gives a fully rounded capsule.
    val shape = RoundedCornerShape((FloatBar.HEIGHT / 2).dp)
    val dark = LocalDark.current
    Box(
        modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(start = FloatBar.SIDE.dp, end = FloatBar.SIDE.dp, bottom = FloatBar.GAP.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        val barColor = if (dark) cs.surfaceContainerHighest else cs.surfaceContainerLowest
        Row(
            Modifier
                .widthIn(max = 560.dp)
                .fillMaxWidth()
                .height(FloatBar.HEIGHT.dp)
                .shadow(8.dp, shape, ambientColor = Color(0xFF14202A), spotColor = Color(0xFF14202A))
                .background(barColor, shape)
                .clip(shape)
                .padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            tabs.forEachIndexed { index, tab ->
                val isSelected = index == selected
                // One interaction source per tab is shared: selectable reports presses with no
                // indication of its own, and the pill Box draws the ripple, so feedback appears
                // only inside the 54 by 30dp pill instead of across the whole column.
                val interactionSource = remember { MutableInteractionSource() }
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .selectable(
                            selected = isSelected,
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Tab,
                            onClick = { onSelect(index) }
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val pillColor = if (isSelected) cs.primaryContainer else Color.Transparent
                    Box(
                        Modifier
                            .size(54.dp, 30.dp)
                            .clip(RoundedCornerShape(15.dp))
                            .background(pillColor)
                            .indication(interactionSource, ripple()),
                        contentAlignment = Alignment.Center
                    ) {
                        // The tab label doubles as the icon's content description.
                        Icon(
                            if (isSelected) tab.on else tab.off,
                            tab.label,
                            Modifier.size(22.dp),
                            tint = if (isSelected) cs.onPrimaryContainer else cs.onSurfaceVariant
                        )
                    }
                    Spacer(Modifier.height(3.dp))
                    // Caps label growth so large font scales still fit the bar
                    val fontScale = LocalDensity.current.fontScale
                    // Above a font scale of 1.3 the size is divided back down, so the label never
                    // grows past 1.3 times its base: at scale 2.0 the factor is 0.65, giving
                    // 7.8sp, which renders like 15.6sp at scale 1.
                    val factor = if (fontScale > 1.3f) 1.3f / fontScale else 1f
                    Text(
                        tab.label,
                        color = if (isSelected) cs.onSurface else cs.onSurfaceVariant,
                        fontSize = 12.sp * factor,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                        lineHeight = 15.sp * factor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
