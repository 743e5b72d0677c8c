/*
 * Packs twenty fixed composable lambdas into one class. Each instance holds a case index, and its
 * two-argument invoke casts the arguments to k_2 and Integer. It then forwards them to the
 * matching static function on the AirportsScreen, Components, MapScreen, OtherScreens or
 * RadarScreen singleton holders. The index is set once at construction and never changes, so one
 * instance always dispatches to the same target.
 */
package com.solnora.tower.ui;

import H2.e_2;

import T.k_2;

public final class ComposableLambdaSwitch implements e_2 {

    /**
     * Selects the target in invoke. Values 0 to 18 pick an explicit case, and every other value,
     * including negatives, falls through to the default branch.
     */
    public final int caseIndex;

    public ComposableLambdaSwitch(int i) {
        this.caseIndex = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Both arguments are cast without checks, so passing anything other than a k_2 and an
        // Integer fails with ClassCastException before any target runs.
        switch (this.caseIndex) {
            case 0: {
                return ComposableSingletons$AirportsScreenKt.settingsButton((k_2) obj, (Integer) obj2);
            }
            case 1: {
                return ComposableSingletons$AirportsScreenKt.searchPlaceholder((k_2) obj, (Integer) obj2);
            }
            case 2: {
                return ComposableSingletons$AirportsScreenKt.searchButton((k_2) obj, (Integer) obj2);
            }
            case 3: {
                return ComposableSingletons$AirportsScreenKt.clearButton((k_2) obj, (Integer) obj2);
            }
            case 4: {
                // The two Components entries sit between the AirportsScreen cases 0 to 3 and the
                // MapScreen cases 6 and 7, so new targets must be inserted with the creators'
                // indexes kept in step.
                return ComposableSingletons$ComponentsKt.backButton((k_2) obj, (Integer) obj2);
            }
            case 5: {
                return ComposableSingletons$ComponentsKt.checkIcon((k_2) obj, (Integer) obj2);
            }
            case 6: {
                return ComposableSingletons$MapScreenKt.replayButton((k_2) obj, (Integer) obj2);
            }
            case 7: {
                return ComposableSingletons$MapScreenKt.closeButton((k_2) obj, (Integer) obj2);
            }
            case 8: {
                return ComposableSingletons$OtherScreensKt.settingsButton((k_2) obj, (Integer) obj2);
            }
            case 9: {
                return ComposableSingletons$OtherScreensKt.settingsRowButton((k_2) obj, (Integer) obj2);
            }
            case 10: {
                return ComposableSingletons$RadarScreenKt.closeButton((k_2) obj, (Integer) obj2);
            }
            case 11: {
                return ComposableSingletons$RadarScreenKt.closeActionButton((k_2) obj, (Integer) obj2);
            }
            case 12: {
                return ComposableSingletons$RadarScreenKt.shareActionButton((k_2) obj, (Integer) obj2);
            }
            case 13: {
                return ComposableSingletons$RadarScreenKt.openDetailsButton((k_2) obj, (Integer) obj2);
            }
            case 14: {
                return ComposableSingletons$RadarScreenKt.closeButtonAlt((k_2) obj, (Integer) obj2);
            }
            case 15: {
                return ComposableSingletons$RadarScreenKt.shareButtonAlt((k_2) obj, (Integer) obj2);
            }
            case 16: {
                return ComposableSingletons$RadarScreenKt.minimizeIconButton((k_2) obj, (Integer) obj2);
            }
            case 17: {
                return ComposableSingletons$RadarScreenKt.closeIconButton((k_2) obj, (Integer) obj2);
            }
            case 18: {
                return ComposableSingletons$RadarScreenKt.shareButton((k_2) obj, (Integer) obj2);
            }
            // Index 19 lands here, and so does any index outside 0 to 18; for example, 25 also
            // yields minimizeButton.
            default: {
                return ComposableSingletons$RadarScreenKt.minimizeButton((k_2) obj, (Integer) obj2);
            }
        }
    }
}
