/*
 * Bundles three captured values, a callback, a flags int and a kind, and on invoke routes them to
 * one of four rendering functions. The generic Object fields are cast to whatever types the chosen
 * branch expects. The two constructors fill the same fields in different argument orders, so a
 * caller must pair each constructor with a kind whose casts match what it stored. A mismatch fails
 * with ClassCastException only when invoke runs, not at construction.
 */
package com.solnora.tower.ui;

import H2.e_2;

import K.f_2;

import T.k_2;
import T.q_2;

import com.solnora.tower.data.Aircraft;
import com.solnora.tower.data.Airport;
import com.solnora.tower.data.UiSettings;

import java.util.List;

public final class AirportActionLambda implements e_2
{
    public final int kind;
    /**
     * Field names do not fix the stored types. Kind 1 reads aircraft as a List, kind 2 reads it as
     * a String and the default branch reads it as a d0.f_2. The settings field is read as
     * UiSettings, H2.a_2 or f_2 depending on kind.
     */
    public final Object airport;
    public final Object aircraft;
    public final H2.a_2 callback;
    public final Object settings;
    public final int flags;

    /**
     * This constructor stores the second H2.a_2 into settings, which kind 1 reads back as an
     * H2.a_2 and passes after callback.
     */
    public AirportActionLambda(Airport airport, Object aircraft, H2.a_2 callback, H2.a_2 callback2, int flags, int kind) {
        this.kind = kind;
        this.airport = airport;
        this.aircraft = aircraft;
        this.callback = callback;
        this.settings = callback2;
        this.flags = flags;
    }

    public AirportActionLambda(Object aircraft, Object airport, Object settings, H2.a_2 callback, int flags, int kind) {
        this.kind = kind;
        this.aircraft = aircraft;
        this.airport = airport;
        this.settings = settings;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k_2 composer = (k_2) composerArg;
        Integer changed = (Integer) changedArg;
        switch (this.kind) {
            case 0: {
                int changedFlags = changed;
                Aircraft aircraft = (Aircraft) this.aircraft;
                UiSettings settings = (UiSettings) this.settings;
                return MapScreenKt.invokeAircraftCardContent(aircraft, (Airport) this.airport, settings, this.callback, this.flags, composer, changedFlags);
            }
            case 1: {
                int changedFlags = changed;
                return MapScreenKt.invokeFeedCard((Airport) this.airport, (List) this.aircraft, this.callback, (H2.a_2) this.settings, this.flags, composer, changedFlags);
            }
            case 2: {
                int changedFlags = changed;
                String text = (String) this.aircraft;
                H2.a_2 action = (H2.a_2) this.settings;
                // Here aircraft supplies the text and settings supplies a second action, both cast
                // from Object.
                return OtherScreensKt.renderTranscriptScreen((Airport) this.airport, text, this.callback, action, this.flags, composer, changedFlags);
            }
            default: {
                // Recompose the wrapped content with the stored change flags
                int updatedFlags = q_2.B(this.flags) | 1;
                K.b_2 target = (K.b_2) this.airport;
                f_2 producer = (f_2) this.settings;
                ((d0.f_2) this.aircraft).c(target, producer, this.callback, composer, updatedFlags);
                // The call to c produces no value used here, so the branch returns the fixed
                // u2.n_2.a instead.
                return u2.n_2.a;
            }
        }
    }
}
