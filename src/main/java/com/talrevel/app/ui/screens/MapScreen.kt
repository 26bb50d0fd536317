/*
 * Shows stations on an osmdroid map inside a Compose screen, with a bottom sheet of details for
 * the station whose marker is tapped. The station list starts from a fixed in-code catalog. Every
 * 8 seconds the screen polls SupabaseDatabase for live slot data, maps each record, merges the
 * result with catalog entries by upper-case name, and replaces the list. Each new list triggers a
 * full rebuild of the map markers. Marker clicks write the selected station and the sheet flag,
 * which the composable reads to show the sheet. osmdroid configuration is loaded in composition
 * before the MapView is built.
 */
package com.talrevel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.talrevel.app.R
import com.talrevel.app.data.StationLiveStatus
import com.talrevel.app.data.SupabaseDatabase
import com.talrevel.app.ui.theme.DarkBackground
import com.talrevel.app.ui.theme.PrimaryNeon
import com.talrevel.app.ui.theme.typography
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Amenity list for catalog entries that have no list of their own, and for live stations whose
 * name matches no catalog entry.
 */
private val defaultAmenities = listOf(
    "Wireless Charging Pad",
    "24x7 Security",
    "Valet Support"
)

/**
 * Nearby places shown for live stations whose name matches no catalog entry.
 */
private val defaultNearbyPlaces = listOf(
    "Cafe District",
    "Metro Junction",
    "Retail Street"
)

/**
 * Fixed station data shown before any backend reply and kept for any name the backend omits. Names
 * are upper case so they match the uppercased backend names produced in toWirelessStation.
 */
private val stationCatalog = listOf(
    StationCatalogEntry("INDIRANAGAR HUB", 12.9784, 77.6408, 92, 4, 2, "EAST CORE", "100 FT ROAD, INDIRANAGAR", listOf("Wireless Charging Pad", "Cafe Lounge", "Valet Support"), listOf("12th Main Cafe Row", "CMH Road Retail", "Indiranagar Metro")),
    StationCatalogEntry("KORAMANGALA HUB", 12.9352, 77.6245, 78, 4, 0, "SOUTH CORE", "80 FEET ROAD, KORAMANGALA", listOf("Express Service Bay", "Rest Pods", "24x7 Security"), listOf("Forum Nexus", "Jyoti Nivas Food Street", "Sony Signal")),
    StationCatalogEntry("WHITEFIELD HUB", 12.9698, 77.7499, 96, 8, 6, "EAST EXTENSION", "ITPL MAIN ROAD, WHITEFIELD", listOf("Premium Waiting Lounge", "Restrooms", "Fast Checkout"), listOf("Phoenix Marketcity", "VR Mall", "ITPL Tech Park")),
    StationCatalogEntry("JAYANAGAR HUB", 12.9299, 77.5826, 70, 2, 1, "SOUTH GRID", "4TH BLOCK, JAYANAGAR", listOf("Quick Service Counter", "Cafe Kiosk", "Help Desk"), listOf("Lalbagh Entrance", "Jayanagar 4th Block", "South End Circle")),
    StationCatalogEntry("MALLESHWARAM HUB", 13.0031, 77.5643, 84, 3, 0, "NORTH CORE", "SAMPIGE ROAD, MALLESHWARAM", listOf("Wireless Pad", "Tyre Air Bay", "Security Patrol"), listOf("Orion Mall", "World Trade Center", "Mantri Square")),
    StationCatalogEntry("HSR LAYOUT HUB", 12.9116, 77.6474, 88, 6, 3, "SOUTH EAST", "27TH MAIN, HSR LAYOUT", defaultAmenities, listOf("Agara Lake", "HSR BDA Complex", "Sector 1 Cafes")),
    StationCatalogEntry("ELECTRONIC CITY HUB", 12.8456, 77.6603, 98, 10, 7, "SOUTH OUTER", "PHASE 1 GATE, ELECTRONIC CITY", defaultAmenities, listOf("Infosys Campus", "Wipro Gate", "Neo Mall")),
    StationCatalogEntry("HEBBAL HUB", 13.0358, 77.5970, 90, 5, 2, "NORTH EAST", "OUTER RING ROAD, HEBBAL", defaultAmenities, listOf("Manyata Tech Park", "Hebbal Lake", "Esteem Mall")),
    StationCatalogEntry("YELAHANKA HUB", 13.1005, 77.5963, 82, 4, 2, "NORTH RISE", "NEW TOWN ROAD, YELAHANKA", defaultAmenities, listOf("RMZ Galleria", "Attur Lake", "Yelahanka New Town")),
    StationCatalogEntry("RAJAJINAGAR HUB", 12.9915, 77.5556, 76, 4, 1, "WEST CORE", "DR RAJKUMAR ROAD, RAJAJINAGAR", defaultAmenities, listOf("Orion East Wing", "Iskcon Bangalore", "Metro Green Line")),
    StationCatalogEntry("BTM LAYOUT HUB", 12.9166, 77.6101, 74, 4, 2, "SOUTH CENTRAL", "100 FEET RING ROAD, BTM", defaultAmenities, listOf("Udupi Garden", "Madiwala Market", "Silk Board Link")),
    StationCatalogEntry("BANASHANKARI HUB", 12.9255, 77.5468, 72, 3, 1, "SOUTH WEST", "100 FEET ROAD, BANASHANKARI", defaultAmenities, listOf("Banashankari Temple", "Kathriguppe", "Metro Interchange")),
    StationCatalogEntry("BELLANDUR HUB", 12.9279, 77.6762, 94, 8, 5, "EAST TECH BELT", "ORR SERVICE ROAD, BELLANDUR", defaultAmenities, listOf("Ecospace", "Bellandur Lake", "Central Mall")),
    StationCatalogEntry("MG ROAD HUB", 12.9756, 77.6050, 68, 3, 2, "CBD", "MG ROAD BOULEVARD", defaultAmenities, listOf("Cubbon Park", "Brigade Road", "Church Street")),
    StationCatalogEntry("JP NAGAR HUB", 12.9063, 77.5857, 80, 5, 3, "SOUTH CONNECT", "15TH CROSS, JP NAGAR", defaultAmenities, listOf("Mini Forest", "Vega City", "Puttenahalli Lake"))
)

/**
 * Lookup by exact upper-case name; if two entries shared a name, associateBy would keep the later
 * one.
 */
private val stationCatalogByName = stationCatalog.associateBy { it.name }

/**
 * Built once when the file's top-level values load. Used as the initial station list and as the
 * filler in each merge.
 */
private val fallbackStations = stationCatalog.map { it.toFallbackStation() }

// CartoDB dark tile source
private val darkTileSource = XYTileSource(
    "CartoDark", 1, 19, 256, ".png",
    arrayOf(
        "https://a.basemaps.cartocdn.com/dark_all/",
        "https://b.basemaps.cartocdn.com/dark_all/",
        "https://c.basemaps.cartocdn.com/dark_all/"
    )
)

/**
 * Turns a catalog entry into the display model. A freeSlots of zero or below shows "FULL" and sets
 * isFull; freeSlots 3 with totalSlots 8 reads "3/8 SLOTS FREE".
 */
private fun StationCatalogEntry.toFallbackStation(): WirelessStation {
    val slotsLabel = if (freeSlots <= 0) {
        "FULL"
    } else {
        "$freeSlots/$totalSlots SLOTS FREE"
    }

    // location and lat/lng carry the same coordinates: the GeoPoint positions the marker, and the
    // raw numbers feed the formatted coordinate line in the sheet.
    return WirelessStation(
        name = name,
        location = GeoPoint(lat, lng),
        lat = lat,
        lng = lng,
        capacityKw = capacityKw,
        slots = slotsLabel,
        isFull = freeSlots <= 0,
        zone = zone,
        address = address,
        amenities = amenities,
        nearbyPlaces = nearbyPlaces
    )
}

/**
 * Maps one backend record, uppercasing its name with Locale.ROOT so the catalog lookup and the
 * merge in MapScreen compare names the same way on any device locale.
 */
private fun StationLiveStatus.toWirelessStation(): WirelessStation {
    val normalizedName = stationName.uppercase(Locale.ROOT)
    // A null here means the record has no catalog entry; each descriptive field below then falls
    // back to a generic value.
    val catalogEntry = stationCatalogByName[normalizedName]
    // Same rule as the catalog path: zero or negative free slots shows FULL.
    val slotsLabel = if (freeSlots <= 0) {
        "FULL"
    } else {
        "$freeSlots/$totalSlots SLOTS FREE"
    }

    // Take a record with no catalog entry at latitude 12.9 and longitude 77.6: the zone becomes
    // "BENGALURU CITY GRID" and the address "LAT 12.9000, LNG 77.6000". Locale.US keeps the dot as
    // the decimal separator.
    return WirelessStation(
        name = normalizedName,
        location = GeoPoint(latitude, longitude),
        lat = latitude,
        lng = longitude,
        capacityKw = capacityKw,
        slots = slotsLabel,
        isFull = freeSlots <= 0,
        zone = catalogEntry?.zone ?: "BENGALURU CITY GRID",
        address = catalogEntry?.address ?: "LAT ${String.format(Locale.US, "%.4f", latitude)}, LNG ${String.format(Locale.US, "%.4f", longitude)}",
        amenities = catalogEntry?.amenities ?: defaultAmenities,
        nearbyPlaces = catalogEntry?.nearbyPlaces ?: defaultNearbyPlaces
    )
}

/**
 * Owns the map, the station list and the selection state. Two LaunchedEffects form a cycle:
 * polling replaces stations, and the marker effect restarts on each new list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapScreen() {
    val context = LocalContext.current
    // The application context is used for osmdroid configuration and the MapView, so neither holds
    // the Activity. The Activity context is still used for marker drawables.
    val appContext = context.applicationContext
    
    // Config & MapView setup
    remember(appContext) {
        // osmdroid reads its settings from these preferences and sends the package name as its
        // user agent with tile requests; they are loaded during composition, before the MapView
        // below is built.
        Configuration.getInstance().load(appContext, appContext.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = appContext.packageName
    }

    // Remembered per appContext, so the same MapView, with its zoom and center, survives
    // recompositions. The AndroidView factory below hands back this instance.
    val mapView = remember(appContext) {
        MapView(appContext).apply {
            setTileSource(darkTileSource)
            setMultiTouchControls(true)
            controller.setZoom(12.0)
            controller.setCenter(GeoPoint(12.9716, 77.5946)) // Roughly center of Bengaluru
        }
    }

    // Integrate Map lifecycle
    DisposableEffect(mapView) {
        // Resumes the map when the effect enters composition. The DisposableEffectResult that ends
        // the block comes from MapScreenMapScreenInvokeInlinedOnDisposeClosure2x1 and runs when
        // mapView leaves composition.
        mapView.onResume()
        MapScreenMapScreenInvokeInlinedOnDisposeClosure2x1(mapView)
    }

    // skipPartiallyExpanded makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var selectedStation by remember { mutableStateOf<WirelessStation?>(null) }
    // Held as the MutableState object so it can be passed to the Button's onClick closure.
    // showBottomSheet below delegates to this same state, so a write through either path
    // recomposes the screen.
    val showBottomSheetState = remember { mutableStateOf(false) }
    var showBottomSheet by showBottomSheetState
    // Starts with the catalog fallbacks so markers and the header count appear before the first
    // backend reply.
    var stations by remember { mutableStateOf(fallbackStations) }

    // Update markers
    LaunchedEffect(stations, mapView) {
        try {
            // Collected into a list first so removals do not modify the overlay list while it is
            // being iterated. Only Marker overlays are removed; other overlay types stay.
            val markersToRemove = mapView.overlays.filterIsInstance<Marker>()
            markersToRemove.forEach { mapView.overlays.remove(it) }

            stations.forEach { station ->
                val marker = Marker(mapView).apply {
                    position = station.location
                    title = station.name
                    
                    // Custom station pointer icon
                    val icon = ContextCompat.getDrawable(context, R.drawable.ic_station_pointer_red)
                    setIcon(icon)
                    // The bottom anchor puts the pointer tip on the station coordinate.
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

                    // Captures this station value and sets the selection before the flag.
                    // Returning true marks the click as handled.
                    setOnMarkerClickListener { _, _ ->
                        selectedStation = station
                        showBottomSheet = true
                        true
                    }
                }
                mapView.overlays.add(marker)
            }
            // Redraws so removed and added markers show without waiting for a map gesture.
            mapView.invalidate()
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (_: Exception) {
        }
    }

    // Keyed on Unit, so one polling loop runs for as long as MapScreen stays in composition.
    LaunchedEffect(Unit) {
        // Backend snapshot sync while map is open.
        while (true) {
            try {
                val backendStations = SupabaseDatabase.fetchStationsWithLiveSlots()
                // An empty response keeps the current list, so backend data never empties the map.
                if (backendStations.isNotEmpty()) {
                    val mappedBackend = backendStations.map { it.toWirelessStation() }
                    val backendNames = mappedBackend.map { it.name }.toSet()
                    // Backend stations come first and replace catalog entries of the same name. A
                    // response with only KORAMANGALA HUB yields that live entry plus the other 14
                    // catalog stations, 15 in all.
                    val merged = mappedBackend + fallbackStations.filterNot { it.name in backendNames }
                    stations = merged

                    // Refreshes the open sheet with the new slot numbers. If the selected name is
                    // absent from the merge, the old object is kept.
                    selectedStation?.let { current ->
                        selectedStation = merged.firstOrNull { it.name == current.name } ?: current
                    }
                }
            } catch (cancel: CancellationException) {
                throw cancel
            } catch (_: Exception) {
            }
            // Gap between polls, applied after a failure as well as after a success.
            delay(8_000)
        }
    }

    Box(Modifier.fillMaxSize()) {
        // The factory returns the remembered instance, so the view is not recreated across
        // recompositions.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize()
        )

        // Floating Map Header
        Box(
            Modifier
                .fillMaxWidth()
                .background(Color(0xD9111111))
                .padding(start = 24.dp, end = 24.dp, top = 48.dp, bottom = 16.dp)
                .align(Alignment.TopCenter)
        ) {
            Column {
                Text(
                    text = "BENGALURU GRID",
                    color = PrimaryNeon,
                    style = typography.labelSmall
                )
                // Counts the merged list, so catalog fallbacks are included; the header reads 15
                // at start.
                Text(
                    text = "${stations.size} STATIONS TRACKED",
                    color = Color.White,
                    style = typography.titleMedium
                )
            }
        }

        // Bottom Sheet for Interaction
        if (showBottomSheet && selectedStation != null) {
            // The condition above ensures selectedStation is non-null at this read.
            val station = selectedStation!!
            // onDismissRequest only clears the flag. selectedStation stays set, and the next
            // marker tap overwrites it.
            ModalBottomSheet(
                onDismissRequest = { showBottomSheet = false },
                sheetState = sheetState,
                containerColor = DarkBackground,
                dragHandle = { BottomSheetDefaults.DragHandle(color = Color.Gray) }
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp)
                ) {
                    Text(
                        text = "STATION INTEL",
                        color = PrimaryNeon,
                        style = typography.labelSmall
                    )
                    Text(
                        text = station.name,
                        color = Color.White,
                        style = typography.headlineMedium,
                        modifier = Modifier.padding(top = 4.dp, bottom = 6.dp)
                    )
                    Text(
                        text = station.zone,
                        color = Color.Gray,
                        style = typography.labelSmall
                    )

                    Spacer(Modifier.height(16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // isFull picks PrimaryNeon for full stations and a fixed other color
                        // otherwise.
                        MetricCard(
                            label = "AVAILABILITY",
                            value = station.slots,
                            valueColor = if (station.isFull) PrimaryNeon else Color(0xFF4CAF50),
                            modifier = Modifier.weight(1f)
                        )
                        // capacityKw is shown as-is with a kW suffix.
                        MetricCard(
                            label = "MAX POWER",
                            value = "${station.capacityKw} kW",
                            valueColor = Color.White,
                            modifier = Modifier.weight(1f)
                        )
                    }

                    Spacer(Modifier.height(14.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFF1A1A1A))
                            .padding(14.dp)
                    ) {
                        Text("LOCATION", color = Color.Gray, style = typography.labelSmall)
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = station.address,
                            color = Color.White,
                            style = typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(6.dp))
                        // Formats to four decimals with Locale.US so the separator is a dot on any
                        // device locale.
                        Text(
                            text = "COORDINATES: ${String.format(Locale.US, "%.4f", station.lat)}, ${String.format(Locale.US, "%.4f", station.lng)}",
                            color = Color.Gray,
                            style = typography.bodySmall
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    Text("NEARBY PLACES TO VISIT", color = Color.Gray, style = typography.labelSmall)
                    Spacer(Modifier.height(8.dp))
                    // One row per place, with a spacer after each row including the last.
                    station.nearbyPlaces.forEach { place ->
                        NearbyPlaceRow(place)
                        Spacer(Modifier.height(6.dp))
                    }

                    Spacer(Modifier.height(20.dp))
                    // onClick is built from showBottomSheetState by
                    // MapScreenMapScreenClosure5x4x1x4x1 rather than written as a lambda here.
                    Button(
                        onClick = MapScreenMapScreenClosure5x4x1x4x1(showBottomSheetState),
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = PrimaryNeon),
                        shape = RoundedCornerShape(2.dp)
                    ) {
                        Text(
                            text = "NAVIGATE VIA NAV SCREEN",
                            color = Color.Black.copy(alpha = 0.6f),
                            letterSpacing = 1.sp
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
    }
}

/**
 * Shared tile for the two metrics. The caller's modifier comes first, so weight(1f) sets the width
 * before background and padding apply.
 */
@Composable
private fun MetricCard(
    label: String,
    value: String,
    valueColor: Color,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(Color(0xFF1A1A1A))
            .padding(14.dp)
    ) {
        Text(text = label, color = Color.Gray, style = typography.labelSmall)
        Spacer(Modifier.height(6.dp))
        Text(
            text = value,
            color = valueColor,
            style = typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Draws a small rounded dot before the place name. The name is uppercased with Locale.ROOT so it
 * matches the upper-case station fields in the sheet.
 */
@Composable
private fun NearbyPlaceRow(place: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(6.dp)
                .background(PrimaryNeon, RoundedCornerShape(3.dp))
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = place.uppercase(Locale.ROOT),
            color = Color.LightGray,
            style = typography.bodySmall
        )
    }
}

/**
 * Writes the sheet flag through the state holder, so any caller holding showBottomSheetState can
 * open or close the sheet. Setting it to false removes the ModalBottomSheet on the next
 * composition.
 */
internal fun setMapShowBottomSheet(showBottomSheetState: MutableState<Boolean>, value: Boolean) {
    showBottomSheetState.value = value
}
