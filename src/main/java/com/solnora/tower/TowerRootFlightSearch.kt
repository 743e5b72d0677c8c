package com.solnora.tower

import androidx.compose.runtime.MutableState
import com.solnora.tower.radar.FlightResults
import com.solnora.tower.radar.FlightSearch
import com.solnora.tower.radar.FlightSearchKt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

internal suspend fun towerRootFlightSearch(app: TowerApp, queryState: MutableState<String>, searchingState: MutableState<Boolean>, flightRetryState: MutableState<Int>, flightsState: MutableState<FlightResults?>) {
    // Queries that parse to nothing stop the spinner and leave earlier flight results untouched.
    if (FlightSearch.parse(queryState.value).isEmpty()) { searchingState.value = false; return }
    searchingState.value = true
    // A retry of the query already shown skips the debounce delay
    delay(if (flightRetryState.value > 0 && flightsState.value?.query == queryState.value) 0L else 700L)
    // A throw or a null result becomes empty results with an error message for this query. A
    // cancelled search, left behind by a newer query, writes nothing.
    val results = try { app.radar.searchFlights(queryState.value) } catch (e: CancellationException) { throw e } catch (e: Throwable) { null }
        ?: FlightResults(queryState.value, emptyList(), FlightSearchKt.FLIGHT_SEARCH_UNREACHABLE)
    flightsState.value = results
    searchingState.value = false
}
