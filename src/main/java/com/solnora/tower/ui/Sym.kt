/*
 * Supplies the app's icons as Compose ImageVectors that screens read straight from one shared
 * object. Each property passes a name and an SVG-style path string to the private icon builder.
 * The builder parses the string into path nodes and fills them black on a 960-unit viewport drawn
 * at 24 dp, so 40 units make 1 dp. A few icons carry their own path data, and all the rest share
 * one of two constant shapes: a full disc, or a ring cut from that disc. No icon is built until
 * its property is first read, and the builder keeps no state between calls, so icons can be read
 * in any order.
 */
package com.solnora.tower.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * The app's icons. Each is built on first use and then kept, so every read returns the same
 * ImageVector.
 */
object Sym {
    // Icons with path data. Coordinates are in the 960 unit space set in icon. M, Q, L, H, V and Z
    // are absolute SVG path commands.
    val radar: ImageVector by lazy { icon("Radar", "M480.0 880.0Q397.0 880.0 324.0 848.5Q251.0 817.0 197.0 763.0Q143.0 709.0 111.5 636.0Q80.0 563.0 80.0 480.0Q80.0 397.0 111.5 324.0Q143.0 251.0 197.0 197.0Q251.0 143.0 324.0 111.5Q397.0 80.0 480.0 80.0Q563.0 80.0 636.0 111.5Q709.0 143.0 763.0 197.0Q817.0 251.0 848.5 324.0Q880.0 397.0 880.0 480.0Q880.0 563.0 848.5 636.0Q817.0 709.0 763.0 763.0Q709.0 817.0 636.0 848.5Q563.0 880.0 480.0 880.0ZM480.0 800.0Q536.0 800.0 585.5 782.5Q635.0 765.0 676.0 733.0L619.0 676.0Q590.0 697.0 554.5 708.5Q519.0 720.0 480.0 720.0Q380.0 720.0 310.0 650.0Q240.0 580.0 240.0 480.0Q240.0 380.0 310.0 310.0Q380.0 240.0 480.0 240.0Q580.0 240.0 650.0 310.0Q720.0 380.0 720.0 480.0Q720.0 519.0 708.0 555.0Q696.0 591.0 675.0 620.0L732.0 677.0Q764.0 636.0 782.0 586.0Q800.0 536.0 800.0 480.0Q800.0 346.0 707.0 253.0Q614.0 160.0 480.0 160.0Q346.0 160.0 253.0 253.0Q160.0 346.0 160.0 480.0Q160.0 614.0 253.0 707.0Q346.0 800.0 480.0 800.0ZM480.0 640.0Q502.0 640.0 522.5 634.5Q543.0 629.0 561.0 618.0L500.0 557.0Q495.0 559.0 490.0 559.5Q485.0 560.0 480.0 560.0Q447.0 560.0 423.5 536.5Q400.0 513.0 400.0 480.0Q400.0 447.0 423.5 423.5Q447.0 400.0 480.0 400.0Q513.0 400.0 536.5 423.5Q560.0 447.0 560.0 480.0Q560.0 486.0 559.5 491.5Q559.0 497.0 557.0 502.0L617.0 562.0Q628.0 544.0 634.0 523.5Q640.0 503.0 640.0 480.0Q640.0 414.0 593.0 367.0Q546.0 320.0 480.0 320.0Q414.0 320.0 367.0 367.0Q320.0 414.0 320.0 480.0Q320.0 546.0 367.0 593.0Q414.0 640.0 480.0 640.0Z") }
    /**
     * In SVG path grammar, any coordinate pairs that follow an M are implicit L commands. So
     * M402.0 558.0 143.0 453.0 moves to 402,558 and then draws a straight line to 143,453. The
     * later ZM542.0 692.0 run of four pairs likewise draws three straight lines from its start
     * point. When editing, dropping or adding a letter changes the command, not just the numbers.
     */
    val nearMe: ImageVector by lazy { icon("NearMe", "M402.0 558.0 143.0 453.0Q130.0 448.0 124.0 437.5Q118.0 427.0 118.0 416.0Q118.0 405.0 124.5 394.5Q131.0 384.0 144.0 379.0L758.0 151.0Q770.0 146.0 781.0 149.0Q792.0 152.0 800.0 160.0Q808.0 168.0 811.0 179.0Q814.0 190.0 809.0 202.0L581.0 816.0Q576.0 829.0 565.5 835.5Q555.0 842.0 544.0 842.0Q533.0 842.0 522.5 836.0Q512.0 830.0 507.0 817.0ZM542.0 692.0 704.0 256.0 268.0 418.0 464.0 496.0ZM464.0 496.0Z") }
    /**
     * H and V take one number and keep the other coordinate: from 647,520, H200.0 draws to
     * 200,520. Q takes a control point and then an end point, so each Q here rounds a corner. The
     * final Z closes the outline back at its start, 647,520.
     */
    val arrowForward: ImageVector by lazy { icon("ArrowForward", "M647.0 520.0H200.0Q183.0 520.0 171.5 508.5Q160.0 497.0 160.0 480.0Q160.0 463.0 171.5 451.5Q183.0 440.0 200.0 440.0H647.0L451.0 244.0Q439.0 232.0 439.5 216.0Q440.0 200.0 452.0 188.0Q464.0 177.0 480.0 176.5Q496.0 176.0 508.0 188.0L772.0 452.0Q778.0 458.0 780.5 465.0Q783.0 472.0 783.0 480.0Q783.0 488.0 780.5 495.0Q778.0 502.0 772.0 508.0L508.0 772.0Q497.0 783.0 480.5 783.0Q464.0 783.0 452.0 772.0Q440.0 760.0 440.0 743.5Q440.0 727.0 452.0 715.0Z") }
    /**
     * The first two subpaths turn opposite ways. The outer one runs from 200,840 up the left edge,
     * across the top and down the right. The inner one starts at 200,760 and runs right along the
     * bottom first. Under the non-zero fill, the square from 200 to 760 stays empty, leaving a
     * frame 80 units (2 dp) wide.
     */
    val image: ImageVector by lazy { icon("Image", "M200.0 840.0Q167.0 840.0 143.5 816.5Q120.0 793.0 120.0 760.0V200.0Q120.0 167.0 143.5 143.5Q167.0 120.0 200.0 120.0H760.0Q793.0 120.0 816.5 143.5Q840.0 167.0 840.0 200.0V760.0Q840.0 793.0 816.5 816.5Q793.0 840.0 760.0 840.0ZM200.0 760.0H760.0Q760.0 760.0 760.0 760.0Q760.0 760.0 760.0 760.0V200.0Q760.0 200.0 760.0 200.0Q760.0 200.0 760.0 200.0H200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0V760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0ZM200.0 760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0V200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0V760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0ZM280.0 680.0H680.0Q692.0 680.0 698.0 669.0Q704.0 658.0 696.0 648.0L586.0 501.0Q580.0 493.0 570.0 493.0Q560.0 493.0 554.0 501.0L450.0 640.0L376.0 541.0Q370.0 533.0 360.0 533.0Q350.0 533.0 344.0 541.0L264.0 648.0Q256.0 658.0 262.0 669.0Q268.0 680.0 280.0 680.0Z") }
    val `public`: ImageVector by lazy { icon("Public", "M480.0 880.0Q397.0 880.0 324.0 848.5Q251.0 817.0 197.0 763.0Q143.0 709.0 111.5 636.0Q80.0 563.0 80.0 480.0Q80.0 397.0 111.5 324.0Q143.0 251.0 197.0 197.0Q251.0 143.0 324.0 111.5Q397.0 80.0 480.0 80.0Q563.0 80.0 636.0 111.5Q709.0 143.0 763.0 197.0Q817.0 251.0 848.5 324.0Q880.0 397.0 880.0 480.0Q880.0 563.0 848.5 636.0Q817.0 709.0 763.0 763.0Q709.0 817.0 636.0 848.5Q563.0 880.0 480.0 880.0ZM440.0 798.0V720.0Q407.0 720.0 383.5 696.5Q360.0 673.0 360.0 640.0V600.0L168.0 408.0Q165.0 426.0 162.5 444.0Q160.0 462.0 160.0 480.0Q160.0 601.0 239.5 692.0Q319.0 783.0 440.0 798.0ZM716.0 696.0Q757.0 651.0 778.5 595.5Q800.0 540.0 800.0 480.0Q800.0 382.0 745.5 301.0Q691.0 220.0 600.0 184.0V200.0Q600.0 233.0 576.5 256.5Q553.0 280.0 520.0 280.0H440.0V360.0Q440.0 377.0 428.5 388.5Q417.0 400.0 400.0 400.0H320.0V480.0H560.0Q577.0 480.0 588.5 491.5Q600.0 503.0 600.0 520.0V640.0H640.0Q666.0 640.0 687.0 655.5Q708.0 671.0 716.0 696.0Z") }
    /**
     * Its path string is the same text as radar's, character for character, so the two icons draw
     * the same shape. A change to one does not carry over to the other.
     */
    val radarFill: ImageVector by lazy { icon("RadarFill", "M480.0 880.0Q397.0 880.0 324.0 848.5Q251.0 817.0 197.0 763.0Q143.0 709.0 111.5 636.0Q80.0 563.0 80.0 480.0Q80.0 397.0 111.5 324.0Q143.0 251.0 197.0 197.0Q251.0 143.0 324.0 111.5Q397.0 80.0 480.0 80.0Q563.0 80.0 636.0 111.5Q709.0 143.0 763.0 197.0Q817.0 251.0 848.5 324.0Q880.0 397.0 880.0 480.0Q880.0 563.0 848.5 636.0Q817.0 709.0 763.0 763.0Q709.0 817.0 636.0 848.5Q563.0 880.0 480.0 880.0ZM480.0 800.0Q536.0 800.0 585.5 782.5Q635.0 765.0 676.0 733.0L619.0 676.0Q590.0 697.0 554.5 708.5Q519.0 720.0 480.0 720.0Q380.0 720.0 310.0 650.0Q240.0 580.0 240.0 480.0Q240.0 380.0 310.0 310.0Q380.0 240.0 480.0 240.0Q580.0 240.0 650.0 310.0Q720.0 380.0 720.0 480.0Q720.0 519.0 708.0 555.0Q696.0 591.0 675.0 620.0L732.0 677.0Q764.0 636.0 782.0 586.0Q800.0 536.0 800.0 480.0Q800.0 346.0 707.0 253.0Q614.0 160.0 480.0 160.0Q346.0 160.0 253.0 253.0Q160.0 346.0 160.0 480.0Q160.0 614.0 253.0 707.0Q346.0 800.0 480.0 800.0ZM480.0 640.0Q502.0 640.0 522.5 634.5Q543.0 629.0 561.0 618.0L500.0 557.0Q495.0 559.0 490.0 559.5Q485.0 560.0 480.0 560.0Q447.0 560.0 423.5 536.5Q400.0 513.0 400.0 480.0Q400.0 447.0 423.5 423.5Q447.0 400.0 480.0 400.0Q513.0 400.0 536.5 423.5Q560.0 447.0 560.0 480.0Q560.0 486.0 559.5 491.5Q559.0 497.0 557.0 502.0L617.0 562.0Q628.0 544.0 634.0 523.5Q640.0 503.0 640.0 480.0Q640.0 414.0 593.0 367.0Q546.0 320.0 480.0 320.0Q414.0 320.0 367.0 367.0Q320.0 414.0 320.0 480.0Q320.0 546.0 367.0 593.0Q414.0 640.0 480.0 640.0Z") }
    /**
     * keyboardArrowDown and keyboardArrowUp span the same x range, 257 to 703, with their tips at
     * y 599 and y 336. Each opens with an implicit line after M; here that line runs from 452,588
     * to 268,404.
     */
    val keyboardArrowDown: ImageVector by lazy { icon("KeyboardArrowDown", "M452.0 588.0 268.0 404.0Q257.0 393.0 257.0 376.0Q257.0 359.0 268.0 348.0Q279.0 337.0 296.0 337.0Q313.0 337.0 324.0 348.0L480.0 504.0L636.0 348.0Q647.0 337.0 664.0 337.0Q681.0 337.0 692.0 348.0Q703.0 359.0 703.0 376.0Q703.0 393.0 692.0 404.0L508.0 588.0Q502.0 594.0 495.0 596.5Q488.0 599.0 480.0 599.0Q472.0 599.0 465.0 596.5Q458.0 594.0 452.0 588.0Z") }
    val keyboardArrowUp: ImageVector by lazy { icon("KeyboardArrowUp", "M480.0 432.0 324.0 588.0Q313.0 599.0 296.0 599.0Q279.0 599.0 268.0 588.0Q257.0 577.0 257.0 560.0Q257.0 543.0 268.0 532.0L452.0 348.0Q464.0 336.0 480.0 336.0Q496.0 336.0 508.0 348.0L692.0 532.0Q703.0 543.0 703.0 560.0Q703.0 577.0 692.0 588.0Q681.0 599.0 664.0 599.0Q647.0 599.0 636.0 588.0Z") }
    /**
     * The four ZM-separated corner pieces are filled solid. The centre is a circle of radius 200
     * around 480,480, traced from the bottom toward the left, followed by one of radius 120 traced
     * from the bottom toward the right. Because they run opposite ways, the pair leaves a ring 80
     * units (2 dp) thick, with its inner 6 dp disc empty.
     */
    val centerFocusStrong: ImageVector by lazy { icon("CenterFocusStrong", "M200.0 840.0Q167.0 840.0 143.5 816.5Q120.0 793.0 120.0 760.0V640.0Q120.0 623.0 131.5 611.5Q143.0 600.0 160.0 600.0Q177.0 600.0 188.5 611.5Q200.0 623.0 200.0 640.0V760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0H320.0Q337.0 760.0 348.5 771.5Q360.0 783.0 360.0 800.0Q360.0 817.0 348.5 828.5Q337.0 840.0 320.0 840.0ZM760.0 840.0H640.0Q623.0 840.0 611.5 828.5Q600.0 817.0 600.0 800.0Q600.0 783.0 611.5 771.5Q623.0 760.0 640.0 760.0H760.0Q760.0 760.0 760.0 760.0Q760.0 760.0 760.0 760.0V640.0Q760.0 623.0 771.5 611.5Q783.0 600.0 800.0 600.0Q817.0 600.0 828.5 611.5Q840.0 623.0 840.0 640.0V760.0Q840.0 793.0 816.5 816.5Q793.0 840.0 760.0 840.0ZM120.0 320.0V200.0Q120.0 167.0 143.5 143.5Q167.0 120.0 200.0 120.0H320.0Q337.0 120.0 348.5 131.5Q360.0 143.0 360.0 160.0Q360.0 177.0 348.5 188.5Q337.0 200.0 320.0 200.0H200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0V320.0Q200.0 337.0 188.5 348.5Q177.0 360.0 160.0 360.0Q143.0 360.0 131.5 348.5Q120.0 337.0 120.0 320.0ZM760.0 320.0V200.0Q760.0 200.0 760.0 200.0Q760.0 200.0 760.0 200.0H640.0Q623.0 200.0 611.5 188.5Q600.0 177.0 600.0 160.0Q600.0 143.0 611.5 131.5Q623.0 120.0 640.0 120.0H760.0Q793.0 120.0 816.5 143.5Q840.0 167.0 840.0 200.0V320.0Q840.0 337.0 828.5 348.5Q817.0 360.0 800.0 360.0Q783.0 360.0 771.5 348.5Q760.0 337.0 760.0 320.0ZM480.0 680.0Q397.0 680.0 338.5 621.5Q280.0 563.0 280.0 480.0Q280.0 397.0 338.5 338.5Q397.0 280.0 480.0 280.0Q563.0 280.0 621.5 338.5Q680.0 397.0 680.0 480.0Q680.0 563.0 621.5 621.5Q563.0 680.0 480.0 680.0ZM480.0 600.0Q530.0 600.0 565.0 565.0Q600.0 530.0 600.0 480.0Q600.0 430.0 565.0 395.0Q530.0 360.0 480.0 360.0Q430.0 360.0 395.0 395.0Q360.0 430.0 360.0 480.0Q360.0 530.0 395.0 565.0Q430.0 600.0 480.0 600.0ZM480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Z") }

    // Placeholder art for every other icon: one solid shape each on the same 960 viewport. A
    // filled icon (mapFill, the selected one of the map/mapFill pair) is a disc; every other one is
    // a ring.
    val add: ImageVector by lazy { icon("Add", RING) }
    /**
     * Every icon from add down to zoomOut uses the RING string, so they all draw the same shape
     * and differ only in the name recorded on each ImageVector. by lazy uses Kotlin's synchronized
     * mode by default, so even concurrent first reads build each icon only once.
     */
    val arrowBack: ImageVector by lazy { icon("ArrowBack", RING) }
    val cellTower: ImageVector by lazy { icon("CellTower", RING) }
    val check: ImageVector by lazy { icon("Check", RING) }
    val chevronRight: ImageVector by lazy { icon("ChevronRight", RING) }
    val close: ImageVector by lazy { icon("Close", RING) }
    val crop169: ImageVector by lazy { icon("Crop169", RING) }
    val cropPortrait: ImageVector by lazy { icon("CropPortrait", RING) }
    val cropSquare: ImageVector by lazy { icon("CropSquare", RING) }
    val darkMode: ImageVector by lazy { icon("DarkMode", RING) }
    val delete: ImageVector by lazy { icon("Delete", RING) }
    val download: ImageVector by lazy { icon("Download", RING) }
    val error: ImageVector by lazy { icon("Error", RING) }
    val extra: ImageVector by lazy { icon("Extra", RING) }
    val flight: ImageVector by lazy { icon("Flight", RING) }
    val flightLand: ImageVector by lazy { icon("FlightLand", RING) }
    val flightTakeoff: ImageVector by lazy { icon("FlightTakeoff", RING) }
    val globe: ImageVector by lazy { icon("Globe", RING) }
    val graphicEq: ImageVector by lazy { icon("GraphicEq", RING) }
    val headphones: ImageVector by lazy { icon("Headphones", RING) }
    val height: ImageVector by lazy { icon("Height", RING) }
    val history: ImageVector by lazy { icon("History", RING) }
    val info: ImageVector by lazy { icon("Info", RING) }
    val lightMode: ImageVector by lazy { icon("LightMode", RING) }
    val localAirport: ImageVector by lazy { icon("LocalAirport", RING) }
    val locationOn: ImageVector by lazy { icon("LocationOn", RING) }
    /**
     * Its counterpart mapFill is built from DISC. Switching between the two swaps this ring for a
     * solid disc with the same 18 dp outer size.
     */
    val map: ImageVector by lazy { icon("Map", RING) }
    val movie: ImageVector by lazy { icon("Movie", RING) }
    val myLocation: ImageVector by lazy { icon("MyLocation", RING) }
    val navigation: ImageVector by lazy { icon("Navigation", RING) }
    val notifications: ImageVector by lazy { icon("Notifications", RING) }
    val openInNew: ImageVector by lazy { icon("OpenInNew", RING) }
    val palette: ImageVector by lazy { icon("Palette", RING) }
    val pause: ImageVector by lazy { icon("Pause", RING) }
    val playArrow: ImageVector by lazy { icon("PlayArrow", RING) }
    val pushPin: ImageVector by lazy { icon("PushPin", RING) }
    val radio: ImageVector by lazy { icon("Radio", RING) }
    val refresh: ImageVector by lazy { icon("Refresh", RING) }
    val remove: ImageVector by lazy { icon("Remove", RING) }
    val schedule: ImageVector by lazy { icon("Schedule", RING) }
    val search: ImageVector by lazy { icon("Search", RING) }
    val settings: ImageVector by lazy { icon("Settings", RING) }
    val share: ImageVector by lazy { icon("Share", RING) }
    val skipNext: ImageVector by lazy { icon("SkipNext", RING) }
    val skipPrevious: ImageVector by lazy { icon("SkipPrevious", RING) }
    val speed: ImageVector by lazy { icon("Speed", RING) }
    val star: ImageVector by lazy { icon("Star", RING) }
    val straighten: ImageVector by lazy { icon("Straighten", RING) }
    val subtitles: ImageVector by lazy { icon("Subtitles", RING) }
    val videocam: ImageVector by lazy { icon("Videocam", RING) }
    val warning: ImageVector by lazy { icon("Warning", RING) }
    val wifiOff: ImageVector by lazy { icon("WifiOff", RING) }
    val zoomIn: ImageVector by lazy { icon("ZoomIn", RING) }
    val zoomOut: ImageVector by lazy { icon("ZoomOut", RING) }

    /**
     * From here on, each icon uses DISC alone: one subpath with no inner hole, so the whole circle
     * is filled. At the 24/960 scale the disc is 18 dp across, leaving a 3 dp margin on every
     * side.
     */
    val checkCircleFill: ImageVector by lazy { icon("CheckCircleFill", DISC) }
    val errorFill: ImageVector by lazy { icon("ErrorFill", DISC) }
    val flightFill: ImageVector by lazy { icon("FlightFill", DISC) }
    val historyFill: ImageVector by lazy { icon("HistoryFill", DISC) }
    val localAirportFill: ImageVector by lazy { icon("LocalAirportFill", DISC) }
    val mapFill: ImageVector by lazy { icon("MapFill", DISC) }
    val navigationFill: ImageVector by lazy { icon("NavigationFill", DISC) }
    val notificationsFill: ImageVector by lazy { icon("NotificationsFill", DISC) }
    val playArrowFill: ImageVector by lazy { icon("PlayArrowFill", DISC) }
    val pushPinFill: ImageVector by lazy { icon("PushPinFill", DISC) }
    val settingsFill: ImageVector by lazy { icon("SettingsFill", DISC) }
    val starFill: ImageVector by lazy { icon("StarFill", DISC) }
    val subtitlesFill: ImageVector by lazy { icon("SubtitlesFill", DISC) }
    val warningFill: ImageVector by lazy { icon("WarningFill", DISC) }

    /**
     * A, the elliptical arc command, takes the x and y radii, a rotation, the large-arc flag, the
     * sweep flag and an end point. Here two radius-360 arcs with both flags at 1 go from 480,120
     * to 480,840 and back, closing a full circle. RING adds a radius-240 circle with sweep flag 0,
     * so its band runs from radius 240 to 360, which is 3 dp wide. A const may sit below the lazy
     * properties that use it, because its value is fixed at compile time and the lazy blocks only
     * run on first read.
     */
    private const val DISC = "M480 120A360 360 0 1 1 480 840A360 360 0 1 1 480 120Z"

    // The inner circle runs the other way, so the non-zero fill leaves it empty.
    private const val RING = DISC + "M480 240A240 240 0 1 0 480 720A240 240 0 1 0 480 240Z"

    // Builds a 24x24 icon from path data drawn on a 960x960 viewport, filled with a solid color.
    // Viewport width and height must match the coordinate space of every path string passed in,
    // or the shape is scaled or clipped.
    private fun icon(name: String, pathData: String): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 960f, 960f)
            // Adds the whole path as one shape with a single solid fill. Every icon here gets the
            // same fill, and subpaths within a string are not coloured separately.
            .addPath(PathParser().parsePathString(pathData).toNodes(), fill = SolidColor(Color.Black))
            // Finishes the icon. All paths must be added before this call.
            .build()
}
