package com.solnora.tower.ui;

import java.util.ArrayList;
import java.util.List;

import J2.b_2;

import u2.e_2;

import w0.f_2;

import g2.c_2;

import q0.N_2;

import q0.p_2;

import v2.s_2;

public final class Sym2 {
   /**
    * INSTANCE is declared before the holders, and static fields initialize in textual order. The
    * *_delegate$lambda$0 methods call INSTANCE.icon, so any holder that evaluated during class
    * init still finds INSTANCE set. Moving this line below the holders would risk a null INSTANCE.
    */
   public static final Sym2 INSTANCE = new Sym2();
   /**
    * Each holder wraps a ThemeSupplier with its own integer tag (13 to 18 here). The getters below
    * cast whatever the holder yields to f_2, so each tag must produce an f_2.
    */
   private static final e_2 radarLazy = b_2.B(new ThemeSupplier(13));
   private static final e_2 nearMeLazy = b_2.B(new ThemeSupplier(14));
   private static final e_2 arrowForwardLazy = b_2.B(new ThemeSupplier(15));
   private static final e_2 imageLazy = b_2.B(new ThemeSupplier(16));
   private static final e_2 publicLazy = b_2.B(new ThemeSupplier(17));
   private static final e_2 radarFillLazy = b_2.B(new ThemeSupplier(18));
   public static final int $stable = 8;

   /**
    * Private so INSTANCE stays the only Sym2.
    */
   private Sym2() {
   }

   /**
    * Returns the holder's value, not a new build. Use createRadar for a separately built copy.
    */
   public final f_2 getRadar() {
      return (f_2)radarLazy.getValue();
   }

   public final f_2 getNearMe() {
      return (f_2)nearMeLazy.getValue();
   }

   public final f_2 getArrowForward() {
      return (f_2)arrowForwardLazy.getValue();
   }

   public final f_2 getImage() {
      return (f_2)imageLazy.getValue();
   }

   public final f_2 getPublic() {
      return (f_2)publicLazy.getValue();
   }

   public final f_2 getRadarFill() {
      return (f_2)radarFillLazy.getValue();
   }

   // Builds a 24x24 icon from path data drawn on a 960x960 viewport, filled with a solid color.
   private final f_2 icon(String name, String pathData) {
      float size = 24.0F;
      // Viewport width and height must match the coordinate space of every path string passed in,
      // or the shape is scaled or clipped.
      w0.e_2 builder = new w0.e_2(name, size, size, 960.0F, 960.0F, 0L, 0, false, 224);
      c_2 parser = new c_2(8);
      // Parsing fills parser.a, so it must run before the node list is read below.
      parser.c(pathData);
      ArrayList nodes = (ArrayList)parser.a;
      List pathNodes = nodes;
      // If the parser left no node list, s_2.d is used instead, so the builder is never handed
      // null.
      if (nodes == null) {
         pathNodes = s_2.d;
      }

      // Adds the whole path as one shape with a single solid fill N_2(p_2.b). Every icon here gets
      // the same fill, and subpaths within a string are not coloured separately.
      w0.e_2.a(builder, pathNodes, new N_2(p_2.b));
      // Finishes the icon. All paths must be added before this call.
      return builder.b();
   }

   private static final f_2 Radar_delegate$lambda$0() {
      // Coordinates are in the 960 unit space set in icon. M, Q, L, H, V and Z are absolute SVG
      // path commands.
      return INSTANCE.icon("Radar", "M480.0 880.0Q397.0 880.0 324.0 848.5Q251.0 817.0 197.0 763.0Q143.0 709.0 111.5 636.0Q80.0 563.0 80.0 480.0Q80.0 397.0 111.5 324.0Q143.0 251.0 197.0 197.0Q251.0 143.0 324.0 111.5Q397.0 80.0 480.0 80.0Q563.0 80.0 636.0 111.5Q709.0 143.0 763.0 197.0Q817.0 251.0 848.5 324.0Q880.0 397.0 880.0 480.0Q880.0 563.0 848.5 636.0Q817.0 709.0 763.0 763.0Q709.0 817.0 636.0 848.5Q563.0 880.0 480.0 880.0ZM480.0 800.0Q536.0 800.0 585.5 782.5Q635.0 765.0 676.0 733.0L619.0 676.0Q590.0 697.0 554.5 708.5Q519.0 720.0 480.0 720.0Q380.0 720.0 310.0 650.0Q240.0 580.0 240.0 480.0Q240.0 380.0 310.0 310.0Q380.0 240.0 480.0 240.0Q580.0 240.0 650.0 310.0Q720.0 380.0 720.0 480.0Q720.0 519.0 708.0 555.0Q696.0 591.0 675.0 620.0L732.0 677.0Q764.0 636.0 782.0 586.0Q800.0 536.0 800.0 480.0Q800.0 346.0 707.0 253.0Q614.0 160.0 480.0 160.0Q346.0 160.0 253.0 253.0Q160.0 346.0 160.0 480.0Q160.0 614.0 253.0 707.0Q346.0 800.0 480.0 800.0ZM480.0 640.0Q502.0 640.0 522.5 634.5Q543.0 629.0 561.0 618.0L500.0 557.0Q495.0 559.0 490.0 559.5Q485.0 560.0 480.0 560.0Q447.0 560.0 423.5 536.5Q400.0 513.0 400.0 480.0Q400.0 447.0 423.5 423.5Q447.0 400.0 480.0 400.0Q513.0 400.0 536.5 423.5Q560.0 447.0 560.0 480.0Q560.0 486.0 559.5 491.5Q559.0 497.0 557.0 502.0L617.0 562.0Q628.0 544.0 634.0 523.5Q640.0 503.0 640.0 480.0Q640.0 414.0 593.0 367.0Q546.0 320.0 480.0 320.0Q414.0 320.0 367.0 367.0Q320.0 414.0 320.0 480.0Q320.0 546.0 367.0 593.0Q414.0 640.0 480.0 640.0Z");
   }

   private static final f_2 NearMe_delegate$lambda$0() {
      return INSTANCE.icon("NearMe", "M402.0 558.0 143.0 453.0Q130.0 448.0 124.0 437.5Q118.0 427.0 118.0 416.0Q118.0 405.0 124.5 394.5Q131.0 384.0 144.0 379.0L758.0 151.0Q770.0 146.0 781.0 149.0Q792.0 152.0 800.0 160.0Q808.0 168.0 811.0 179.0Q814.0 190.0 809.0 202.0L581.0 816.0Q576.0 829.0 565.5 835.5Q555.0 842.0 544.0 842.0Q533.0 842.0 522.5 836.0Q512.0 830.0 507.0 817.0ZM542.0 692.0 704.0 256.0 268.0 418.0 464.0 496.0ZM464.0 496.0Z");
   }

   private static final f_2 ArrowForward_delegate$lambda$0() {
      return INSTANCE.icon("ArrowForward", "M647.0 520.0H200.0Q183.0 520.0 171.5 508.5Q160.0 497.0 160.0 480.0Q160.0 463.0 171.5 451.5Q183.0 440.0 200.0 440.0H647.0L451.0 244.0Q439.0 232.0 439.5 216.0Q440.0 200.0 452.0 188.0Q464.0 177.0 480.0 176.5Q496.0 176.0 508.0 188.0L772.0 452.0Q778.0 458.0 780.5 465.0Q783.0 472.0 783.0 480.0Q783.0 488.0 780.5 495.0Q778.0 502.0 772.0 508.0L508.0 772.0Q497.0 783.0 480.5 783.0Q464.0 783.0 452.0 772.0Q440.0 760.0 440.0 743.5Q440.0 727.0 452.0 715.0Z");
   }

   private static final f_2 Image_delegate$lambda$0() {
      return INSTANCE.icon("Image", "M200.0 840.0Q167.0 840.0 143.5 816.5Q120.0 793.0 120.0 760.0V200.0Q120.0 167.0 143.5 143.5Q167.0 120.0 200.0 120.0H760.0Q793.0 120.0 816.5 143.5Q840.0 167.0 840.0 200.0V760.0Q840.0 793.0 816.5 816.5Q793.0 840.0 760.0 840.0ZM200.0 760.0H760.0Q760.0 760.0 760.0 760.0Q760.0 760.0 760.0 760.0V200.0Q760.0 200.0 760.0 200.0Q760.0 200.0 760.0 200.0H200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0V760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0ZM200.0 760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0V200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0V760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0ZM280.0 680.0H680.0Q692.0 680.0 698.0 669.0Q704.0 658.0 696.0 648.0L586.0 501.0Q580.0 493.0 570.0 493.0Q560.0 493.0 554.0 501.0L450.0 640.0L376.0 541.0Q370.0 533.0 360.0 533.0Q350.0 533.0 344.0 541.0L264.0 648.0Q256.0 658.0 262.0 669.0Q268.0 680.0 280.0 680.0Z");
   }

   private static final f_2 Public_delegate$lambda$0() {
      return INSTANCE.icon("Public", "M480.0 880.0Q397.0 880.0 324.0 848.5Q251.0 817.0 197.0 763.0Q143.0 709.0 111.5 636.0Q80.0 563.0 80.0 480.0Q80.0 397.0 111.5 324.0Q143.0 251.0 197.0 197.0Q251.0 143.0 324.0 111.5Q397.0 80.0 480.0 80.0Q563.0 80.0 636.0 111.5Q709.0 143.0 763.0 197.0Q817.0 251.0 848.5 324.0Q880.0 397.0 880.0 480.0Q880.0 563.0 848.5 636.0Q817.0 709.0 763.0 763.0Q709.0 817.0 636.0 848.5Q563.0 880.0 480.0 880.0ZM440.0 798.0V720.0Q407.0 720.0 383.5 696.5Q360.0 673.0 360.0 640.0V600.0L168.0 408.0Q165.0 426.0 162.5 444.0Q160.0 462.0 160.0 480.0Q160.0 601.0 239.5 692.0Q319.0 783.0 440.0 798.0ZM716.0 696.0Q757.0 651.0 778.5 595.5Q800.0 540.0 800.0 480.0Q800.0 382.0 745.5 301.0Q691.0 220.0 600.0 184.0V200.0Q600.0 233.0 576.5 256.5Q553.0 280.0 520.0 280.0H440.0V360.0Q440.0 377.0 428.5 388.5Q417.0 400.0 400.0 400.0H320.0V480.0H560.0Q577.0 480.0 588.5 491.5Q600.0 503.0 600.0 520.0V640.0H640.0Q666.0 640.0 687.0 655.5Q708.0 671.0 716.0 696.0Z");
   }

   private static final f_2 RadarFill_delegate$lambda$0() {
      return INSTANCE.icon("RadarFill", "M480.0 880.0Q397.0 880.0 324.0 848.5Q251.0 817.0 197.0 763.0Q143.0 709.0 111.5 636.0Q80.0 563.0 80.0 480.0Q80.0 397.0 111.5 324.0Q143.0 251.0 197.0 197.0Q251.0 143.0 324.0 111.5Q397.0 80.0 480.0 80.0Q563.0 80.0 636.0 111.5Q709.0 143.0 763.0 197.0Q817.0 251.0 848.5 324.0Q880.0 397.0 880.0 480.0Q880.0 563.0 848.5 636.0Q817.0 709.0 763.0 763.0Q709.0 817.0 636.0 848.5Q563.0 880.0 480.0 880.0ZM480.0 800.0Q536.0 800.0 585.5 782.5Q635.0 765.0 676.0 733.0L619.0 676.0Q590.0 697.0 554.5 708.5Q519.0 720.0 480.0 720.0Q380.0 720.0 310.0 650.0Q240.0 580.0 240.0 480.0Q240.0 380.0 310.0 310.0Q380.0 240.0 480.0 240.0Q580.0 240.0 650.0 310.0Q720.0 380.0 720.0 480.0Q720.0 519.0 708.0 555.0Q696.0 591.0 675.0 620.0L732.0 677.0Q764.0 636.0 782.0 586.0Q800.0 536.0 800.0 480.0Q800.0 346.0 707.0 253.0Q614.0 160.0 480.0 160.0Q346.0 160.0 253.0 253.0Q160.0 346.0 160.0 480.0Q160.0 614.0 253.0 707.0Q346.0 800.0 480.0 800.0ZM480.0 640.0Q502.0 640.0 522.5 634.5Q543.0 629.0 561.0 618.0L500.0 557.0Q495.0 559.0 490.0 559.5Q485.0 560.0 480.0 560.0Q447.0 560.0 423.5 536.5Q400.0 513.0 400.0 480.0Q400.0 447.0 423.5 423.5Q447.0 400.0 480.0 400.0Q513.0 400.0 536.5 423.5Q560.0 447.0 560.0 480.0Q560.0 486.0 559.5 491.5Q559.0 497.0 557.0 502.0L617.0 562.0Q628.0 544.0 634.0 523.5Q640.0 503.0 640.0 480.0Q640.0 414.0 593.0 367.0Q546.0 320.0 480.0 320.0Q414.0 320.0 367.0 367.0Q320.0 414.0 320.0 480.0Q320.0 546.0 367.0 593.0Q414.0 640.0 480.0 640.0Z");
   }

   // Static entry points used to build each icon lazily.
   public static f_2 createPublic() {
      return Public_delegate$lambda$0();
   }

   public static f_2 createImage() {
      return Image_delegate$lambda$0();
   }

   public static f_2 createRadarFill() {
      return RadarFill_delegate$lambda$0();
   }

   public static f_2 createArrowForward() {
      return ArrowForward_delegate$lambda$0();
   }

   public static f_2 createRadar() {
      return Radar_delegate$lambda$0();
   }

   public static f_2 createNearMe() {
      return NearMe_delegate$lambda$0();
   }
}
