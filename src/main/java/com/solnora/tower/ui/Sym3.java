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

public final class Sym3 {
   public static final Sym3 INSTANCE = new Sym3();
   /**
    * Tags 19 to 21 continue after Sym2's 13 to 18. Each holder's value is cast to f_2 by its
    * getter.
    */
   private static final e_2 keyboardArrowDownLazy = b_2.B(new ThemeSupplier(19));
   private static final e_2 keyboardArrowUpLazy = b_2.B(new ThemeSupplier(20));
   private static final e_2 centerFocusStrongLazy = b_2.B(new ThemeSupplier(21));
   public static final int $stable = 8;

   /**
    * Private so INSTANCE stays the only Sym3.
    */
   private Sym3() {
   }

   public final f_2 getKeyboardArrowDown() {
      return (f_2)keyboardArrowDownLazy.getValue();
   }

   public final f_2 getKeyboardArrowUp() {
      return (f_2)keyboardArrowUpLazy.getValue();
   }

   public final f_2 getCenterFocusStrong() {
      return (f_2)centerFocusStrongLazy.getValue();
   }

   // Builds a 24x24 icon from path data drawn on a 960x960 viewport, filled with a solid color.
   private final f_2 icon(String name, String pathData) {
      float size = 24.0F;
      w0.e_2 builder = new w0.e_2(name, size, size, 960.0F, 960.0F, 0L, 0, false, 224);
      c_2 parser = new c_2(8);
      parser.c(pathData);
      ArrayList nodes = (ArrayList)parser.a;
      List pathNodes = nodes;
      // A missing node list falls back to s_2.d, so a path that yields no nodes still produces an
      // icon instead of a null being passed on.
      if (nodes == null) {
         pathNodes = s_2.d;
      }

      // One solid fill for the whole path. Every subpath in the string shares it.
      w0.e_2.a(builder, pathNodes, new N_2(p_2.b));
      // Must run after all paths are added.
      return builder.b();
   }

   private static final f_2 KeyboardArrowDown_delegate$lambda$0() {
      return INSTANCE.icon("KeyboardArrowDown", "M452.0 588.0 268.0 404.0Q257.0 393.0 257.0 376.0Q257.0 359.0 268.0 348.0Q279.0 337.0 296.0 337.0Q313.0 337.0 324.0 348.0L480.0 504.0L636.0 348.0Q647.0 337.0 664.0 337.0Q681.0 337.0 692.0 348.0Q703.0 359.0 703.0 376.0Q703.0 393.0 692.0 404.0L508.0 588.0Q502.0 594.0 495.0 596.5Q488.0 599.0 480.0 599.0Q472.0 599.0 465.0 596.5Q458.0 594.0 452.0 588.0Z");
   }

   private static final f_2 KeyboardArrowUp_delegate$lambda$0() {
      return INSTANCE.icon("KeyboardArrowUp", "M480.0 432.0 324.0 588.0Q313.0 599.0 296.0 599.0Q279.0 599.0 268.0 588.0Q257.0 577.0 257.0 560.0Q257.0 543.0 268.0 532.0L452.0 348.0Q464.0 336.0 480.0 336.0Q496.0 336.0 508.0 348.0L692.0 532.0Q703.0 543.0 703.0 560.0Q703.0 577.0 692.0 588.0Q681.0 599.0 664.0 599.0Q647.0 599.0 636.0 588.0Z");
   }

   private static final f_2 CenterFocusStrong_delegate$lambda$0() {
      return INSTANCE.icon("CenterFocusStrong", "M200.0 840.0Q167.0 840.0 143.5 816.5Q120.0 793.0 120.0 760.0V640.0Q120.0 623.0 131.5 611.5Q143.0 600.0 160.0 600.0Q177.0 600.0 188.5 611.5Q200.0 623.0 200.0 640.0V760.0Q200.0 760.0 200.0 760.0Q200.0 760.0 200.0 760.0H320.0Q337.0 760.0 348.5 771.5Q360.0 783.0 360.0 800.0Q360.0 817.0 348.5 828.5Q337.0 840.0 320.0 840.0ZM760.0 840.0H640.0Q623.0 840.0 611.5 828.5Q600.0 817.0 600.0 800.0Q600.0 783.0 611.5 771.5Q623.0 760.0 640.0 760.0H760.0Q760.0 760.0 760.0 760.0Q760.0 760.0 760.0 760.0V640.0Q760.0 623.0 771.5 611.5Q783.0 600.0 800.0 600.0Q817.0 600.0 828.5 611.5Q840.0 623.0 840.0 640.0V760.0Q840.0 793.0 816.5 816.5Q793.0 840.0 760.0 840.0ZM120.0 320.0V200.0Q120.0 167.0 143.5 143.5Q167.0 120.0 200.0 120.0H320.0Q337.0 120.0 348.5 131.5Q360.0 143.0 360.0 160.0Q360.0 177.0 348.5 188.5Q337.0 200.0 320.0 200.0H200.0Q200.0 200.0 200.0 200.0Q200.0 200.0 200.0 200.0V320.0Q200.0 337.0 188.5 348.5Q177.0 360.0 160.0 360.0Q143.0 360.0 131.5 348.5Q120.0 337.0 120.0 320.0ZM760.0 320.0V200.0Q760.0 200.0 760.0 200.0Q760.0 200.0 760.0 200.0H640.0Q623.0 200.0 611.5 188.5Q600.0 177.0 600.0 160.0Q600.0 143.0 611.5 131.5Q623.0 120.0 640.0 120.0H760.0Q793.0 120.0 816.5 143.5Q840.0 167.0 840.0 200.0V320.0Q840.0 337.0 828.5 348.5Q817.0 360.0 800.0 360.0Q783.0 360.0 771.5 348.5Q760.0 337.0 760.0 320.0ZM480.0 680.0Q397.0 680.0 338.5 621.5Q280.0 563.0 280.0 480.0Q280.0 397.0 338.5 338.5Q397.0 280.0 480.0 280.0Q563.0 280.0 621.5 338.5Q680.0 397.0 680.0 480.0Q680.0 563.0 621.5 621.5Q563.0 680.0 480.0 680.0ZM480.0 600.0Q530.0 600.0 565.0 565.0Q600.0 530.0 600.0 480.0Q600.0 430.0 565.0 395.0Q530.0 360.0 480.0 360.0Q430.0 360.0 395.0 395.0Q360.0 430.0 360.0 480.0Q360.0 530.0 395.0 565.0Q430.0 600.0 480.0 600.0ZM480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Q480.0 480.0 480.0 480.0Z");
   }

   // Static entry points used to build each icon lazily.
   public static f_2 createKeyboardArrowDown() {
      return KeyboardArrowDown_delegate$lambda$0();
   }

   public static f_2 createKeyboardArrowUp() {
      return KeyboardArrowUp_delegate$lambda$0();
   }

   public static f_2 createCenterFocusStrong() {
      return CenterFocusStrong_delegate$lambda$0();
   }
}
