/*
 * Applies the same dispatch scheme to three-argument lambdas. The constructor stores a case index,
 * and the single method a casts its arguments and calls one static function on the AirportsScreen,
 * Components, OtherScreens or RadarScreen singleton holders. The second and third arguments are
 * always a k_2 and an Integer. The first argument's type depends on the case: x.c_2 in most cases,
 * v.i0_2 in cases 6, 10, 14, 15, 16, 23 and 24, and BasemapArgs in the default. A caller must pair
 * each index with a first argument of the matching type, since a mismatch only shows up as a
 * ClassCastException when a runs.
 */
package com.solnora.tower.ui;

import H2.f_2;

import T.k_2;

public final class ComposableTripleLambdaSwitch implements f_2 {

    /**
     * Explicit values run from 0 to 28. Anything else, including 29 or a negative number, reaches
     * the BasemapArgs branch.
     */
    public final int caseIndex;

    public ComposableTripleLambdaSwitch(int i) {
        this.caseIndex = i;
    }

    @Override
    public Object a(Object obj, Object obj2, Object obj3) {
        // Cases 0 to 14 call AirportsScreen holders, 15 calls the Components holder, 16 to 28 call
        // the OtherScreens holder and the default calls the RadarScreen holder. Adding a lambda
        // means adding a case here and passing its index from wherever the instance is created.
        switch (this.caseIndex) {
            case 0: {
                return ComposableSingletons$AirportsScreenKt.flightsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 1: {
                return ComposableSingletons$AirportsScreenKt.airportsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 2: {
                return ComposableSingletons$AirportsScreenKt.recentSearchesSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 3: {
                return ComposableSingletons$AirportsScreenKt.pinnedSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 4: {
                return ComposableSingletons$AirportsScreenKt.pinHintItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 5: {
                return ComposableSingletons$AirportsScreenKt.nearbySectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 6: {
                // Unlike its neighbours, this case expects a v.i0_2 first argument, so an x.c_2
                // passed with index 6 fails the cast.
                return ComposableSingletons$AirportsScreenKt.useMyLocationButton((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 7: {
                return ComposableSingletons$AirportsScreenKt.locationUnavailableItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 8: {
                return ComposableSingletons$AirportsScreenKt.majorAirportsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 9: {
                return ComposableSingletons$AirportsScreenKt.radioFeedsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 10: {
                return ComposableSingletons$AirportsScreenKt.liveAtcButton((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 11: {
                return ComposableSingletons$AirportsScreenKt.liveAtcNoteItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 12: {
                return ComposableSingletons$AirportsScreenKt.runwaysSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 13: {
                return ComposableSingletons$AirportsScreenKt.spacerItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 14: {
                return ComposableSingletons$AirportsScreenKt.retryButton((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 15: {
                // This is the only Components entry in this class, and like the buttons around it,
                // it is typed on v.i0_2.
                return ComposableSingletons$ComponentsKt.placeholderContent((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 16: {
                return ComposableSingletons$OtherScreensKt.clearListButton((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 17: {
                return ComposableSingletons$OtherScreensKt.noAlertsItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 18: {
                return ComposableSingletons$OtherScreensKt.themeSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 19: {
                return ComposableSingletons$OtherScreensKt.unitsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 20: {
                return ComposableSingletons$OtherScreensKt.mapSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 21: {
                return ComposableSingletons$OtherScreensKt.pinnedAirportsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 22: {
                return ComposableSingletons$OtherScreensKt.storageSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 23: {
                // Cases 23 and 24 switch back to a v.i0_2 first argument between runs of x.c_2
                // cases.
                return ComposableSingletons$OtherScreensKt.clearFilterButton((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 24: {
                return ComposableSingletons$OtherScreensKt.clearAlertsButton((v.i0_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 25: {
                return ComposableSingletons$OtherScreensKt.dataAndLicencesSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 26: {
                return ComposableSingletons$OtherScreensKt.emergencySquawksSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 27: {
                return ComposableSingletons$OtherScreensKt.whereSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            case 28: {
                return ComposableSingletons$OtherScreensKt.goAroundsSectionItem((x.c_2) obj, (k_2) obj2, (Integer) obj3);
            }
            default: {
                // Every index outside 0 to 28 ends up here and requires a BasemapArgs first
                // argument, so index 29 and index -1 both call basemapContent.
                return ComposableSingletons$RadarScreenKt.basemapContent((BasemapArgs) obj, (k_2) obj2, (Integer) obj3);
            }
        }
    }
}
