/*
 * Packs the arguments of one of three screen-function calls into one object, and its invoke method
 * later makes that call. Each constructor fixes variant and fills the shared fields, reusing the
 * same Object slots for different types. invoke switches on variant, casts the slots back to their
 * types and forwards them together with the composer and the changed Integer it receives.
 */
package com.solnora.tower.ui;

import H2.a_2;

import H2.e_2;

import T.k_2;

import com.solnora.tower.data.Airport;

import j0.o_2;

import w0.f_2;

// Composable content callback; variant selects which screen function it forwards to.
public final class ContentLambda implements e_2 {
   /**
    * Set only by the constructors, to 0, 1 or 2, and decides how invoke reads every other field.
    */
   public final int variant;
   /**
    * Holds a painter in variants 0 and 1 but an Airport in variant 2, so the cast in invoke
    * depends on variant.
    */
   public final Object primary;
   public final boolean flag;
   public final Object secondary;
   public final a_2 action;
   /**
    * Carries trailing content in variants 0 and 1 and the click action in variant 2.
    */
   public final Object extra;
   /**
    * Both ints are stored unchanged and passed on as the two int arguments before the composer.
    */
   public final int changed;
   public final int changedBits;

   public ContentLambda(Airport airport, boolean enabled, Double distanceMeters,
         a_2 onToggleFavorite, a_2 onClick, int changed, int changedBits) {
      this.variant = 2;
      this.primary = airport;
      this.flag = enabled;
      this.secondary = distanceMeters;
      this.action = onToggleFavorite;
      this.extra = onClick;
      this.changed = changed;
      this.changedBits = changedBits;
   }

   public ContentLambda(String text, f_2 painter, boolean selected,
         o_2 trailingContent, a_2 action, int changed, int changedBits) {
      this.variant = 1;
      this.secondary = text;
      this.primary = painter;
      this.flag = selected;
      this.extra = trailingContent;
      this.action = action;
      this.changed = changed;
      this.changedBits = changedBits;
   }

   /**
    * Uses the same slots as variant 1, but invoke passes label before painter and moves enabled
    * ahead of trailingContent and action, so the call's order differs from these parameters.
    */
   public ContentLambda(f_2 painter, String label, a_2 action, o_2 trailingContent,
         boolean enabled, int changed, int changedBits) {
      this.variant = 0;
      this.primary = painter;
      this.secondary = label;
      this.action = action;
      this.extra = trailingContent;
      this.flag = enabled;
      this.changed = changed;
      this.changedBits = changedBits;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      switch(this.variant) {
         case 0: {
            k_2 composer = (k_2)composerArg;
            // changedArg must be an Integer: another type fails the cast, and null fails the
            // unboxing.
            int changedValue = ((Integer)changedArg).intValue();
            f_2 painter = (f_2)this.primary;
            String label = (String)this.secondary;
            a_2 action = this.action;
            int changed = this.changed;
            int changedBits = this.changedBits;
            o_2 trailingContent = (o_2)this.extra;
            return ComponentsKt.c(label, painter, this.flag, trailingContent, action, changed, changedBits, composer, changedValue);
         }
         case 1: {
            k_2 composer = (k_2)composerArg;
            int changedValue = ((Integer)changedArg).intValue();
            int changed = this.changed;
            int changedBits = this.changedBits;
            return RadarScreenKt.f((String)this.secondary, (f_2)this.primary, this.flag, (o_2)this.extra, this.action, changed, changedBits, composer, changedValue);
         }
         // Reached for variant 2, the only other value a constructor sets.
         default: {
            k_2 composer = (k_2)composerArg;
            int changedValue = ((Integer)changedArg).intValue();
            Airport airport = (Airport)this.primary;
            a_2 onToggleFavorite = this.action;
            a_2 onClick = (a_2)this.extra;
            int changed = this.changed;
            int changedBits = this.changedBits;
            // A null distance passes through as null, because casting null to Double does not
            // throw.
            return AirportsScreenKt.p(airport, this.flag, (Double)this.secondary, onToggleFavorite, onClick, changed, changedBits, composer, changedValue);
         }
      }
   }
}
