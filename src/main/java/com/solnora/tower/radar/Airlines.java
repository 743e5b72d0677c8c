/*
 * Translates two-character IATA airline codes into three-letter ICAO designators through one fixed
 * table built when the class is first loaded. Callers read that table through the static field or
 * the getter, and both yield the same map object. A code absent from the table gets null from
 * Map.get, so callers have to handle unknown airlines themselves.
 */
package com.solnora.tower.radar;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Lookups are exact, case-sensitive string matches: keys are stored in capitals and may contain
 * digits, such as 9E or 5X, so a lowercase dl or a full flight number like DL858 finds nothing. If
 * a key were ever listed twice in the table, Kotlin's mapOf would keep the later pair.
 */
public final class Airlines {
    /**
     * The one instance of the class, since the constructor is private; it carries no state of its
     * own beyond the static table.
     */
    public static final Airlines INSTANCE = new Airlines();

    // IATA 2-letter → ICAO 3-letter airline designators (e.g. DL858 → DAL858).
    public static final Map<String, String> iataToIcao = MapsKt.mapOf(
        new Pair<>("AA", "AAL"), new Pair<>("DL", "DAL"), new Pair<>("UA", "UAL"), new Pair<>("WN", "SWA"), new Pair<>("B6", "JBU"),
        new Pair<>("AS", "ASA"), new Pair<>("NK", "NKS"), new Pair<>("F9", "FFT"), new Pair<>("G4", "AAY"), new Pair<>("HA", "HAL"),
        new Pair<>("SY", "SCX"), new Pair<>("MX", "MXY"), new Pair<>("XP", "VXP"), new Pair<>("QX", "QXE"), new Pair<>("OO", "SKW"),
        new Pair<>("9E", "EDV"), new Pair<>("YX", "RPA"), new Pair<>("MQ", "ENY"), new Pair<>("OH", "JIA"), new Pair<>("YV", "ASH"),
        new Pair<>("PT", "PDT"), new Pair<>("C5", "UCA"), new Pair<>("ZW", "AWI"), new Pair<>("G7", "GJS"), new Pair<>("AX", "LOF"),
        new Pair<>("CP", "CPZ"), new Pair<>("EV", "ASQ"), new Pair<>("KS", "PEN"), new Pair<>("3M", "SIL"), new Pair<>("4B", "BTQ"),
        new Pair<>("5X", "UPS"), new Pair<>("FX", "FDX"), new Pair<>("5Y", "GTI"), new Pair<>("K4", "CKS"), new Pair<>("PO", "PAC"),
        new Pair<>("ES", "DHX"), new Pair<>("GB", "ABX"), new Pair<>("8C", "ATN"), new Pair<>("NC", "NAC"),
        new Pair<>("AC", "ACA"), new Pair<>("WS", "WJA"), new Pair<>("TS", "TSC"), new Pair<>("PD", "POE"), new Pair<>("F8", "FLE"),
        new Pair<>("WG", "SWG"), new Pair<>("QK", "JZA"), new Pair<>("RV", "ROU"), new Pair<>("AM", "AMX"), new Pair<>("Y4", "VOI"),
        new Pair<>("VB", "VIV"), new Pair<>("4O", "AIJ"), new Pair<>("CM", "CMP"), new Pair<>("AV", "AVA"), new Pair<>("LA", "LAN"),
        new Pair<>("JJ", "TAM"), new Pair<>("G3", "GLO"), new Pair<>("AD", "AZU"), new Pair<>("AR", "ARG"), new Pair<>("BW", "BWA"),
        new Pair<>("UP", "BHS"), new Pair<>("KX", "CAY"), new Pair<>("JM", "AJM"),
        new Pair<>("BA", "BAW"), new Pair<>("VS", "VIR"), new Pair<>("AF", "AFR"), new Pair<>("KL", "KLM"), new Pair<>("LH", "DLH"),
        new Pair<>("LX", "SWR"), new Pair<>("OS", "AUA"), new Pair<>("SN", "BEL"), new Pair<>("IB", "IBE"), new Pair<>("UX", "AEA"),
        new Pair<>("TP", "TAP"), new Pair<>("EI", "EIN"), new Pair<>("AZ", "ITY"), new Pair<>("SK", "SAS"), new Pair<>("AY", "FIN"),
        new Pair<>("DY", "NOZ"), new Pair<>("D8", "IBK"), new Pair<>("FI", "ICE"), new Pair<>("LO", "LOT"), new Pair<>("TK", "THY"),
        new Pair<>("LY", "ELY"), new Pair<>("IZ", "AIZ"),
        new Pair<>("6H", "ISR"), new Pair<>("MS", "MSR"), new Pair<>("RJ", "RJA"), new Pair<>("EK", "UAE"), new Pair<>("EY", "ETD"),
        new Pair<>("QR", "QTR"), new Pair<>("SV", "SVA"), new Pair<>("GF", "GFA"), new Pair<>("WY", "OMA"), new Pair<>("KU", "KAC"),
        new Pair<>("AI", "AIC"), new Pair<>("6E", "IGO"), new Pair<>("PK", "PIA"),
        new Pair<>("ET", "ETH"), new Pair<>("KQ", "KQA"), new Pair<>("SA", "SAA"), new Pair<>("AT", "RAM"),
        new Pair<>("U2", "EZY"), new Pair<>("FR", "RYR"), new Pair<>("W6", "WZZ"),
        new Pair<>("VY", "VLG"), new Pair<>("EW", "EWG"), new Pair<>("DE", "CFG"), new Pair<>("BY", "TOM"), new Pair<>("LS", "EXS"),
        new Pair<>("SQ", "SIA"), new Pair<>("CX", "CPA"), new Pair<>("JL", "JAL"), new Pair<>("NH", "ANA"), new Pair<>("KE", "KAL"),
        new Pair<>("OZ", "AAR"), new Pair<>("CI", "CAL"), new Pair<>("BR", "EVA"), new Pair<>("CA", "CCA"), new Pair<>("MU", "CES"),
        new Pair<>("CZ", "CSN"), new Pair<>("HU", "CHH"),
        new Pair<>("QF", "QFA"), new Pair<>("NZ", "ANZ"), new Pair<>("VA", "VOZ"), new Pair<>("PR", "PAL"), new Pair<>("TG", "THA"),
        new Pair<>("MH", "MAS"), new Pair<>("GA", "GIA"), new Pair<>("VN", "HVN"), new Pair<>("ZG", "TZP"), new Pair<>("5J", "CEB")
    );

    /**
     * Private, so no code outside the class can create a second instance.
     */
    private Airlines() {}

    /**
     * Returns the static map itself rather than a new copy, so reading through the getter or
     * through the field gives identical contents.
     */
    public final Map<String, String> getIataToIcao() {
        return iataToIcao;
    }
}
