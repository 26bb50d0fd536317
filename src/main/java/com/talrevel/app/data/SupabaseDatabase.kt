/*
 * Calls a Supabase project's PostgREST RPC endpoint and turns the JSON replies into the app's data
 * models. Each public suspend function moves to the IO dispatcher, then either builds a JSON
 * payload and posts it through rpc itself or hands off to a HevoApiClient extension, which is this
 * same object under the alias. Replies are read with toJsonArrayOrNull or toBooleanResult, and
 * only the first array row is used. Every failure, whether missing configuration, blank input, a
 * bad HTTP status, an exception or an empty result, becomes null or false rather than an error.
 * One shared OkHttpClient serves all calls.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import com.talrevel.app.BuildConfig

// The data calls live in this package as SupabaseDatabase extensions under the client's names.
internal typealias HevoApiClient = SupabaseDatabase

object SupabaseDatabase {
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * rpc executes calls synchronously on this client, so it must run off the main thread; the
     * public functions get that from withContext(Dispatchers.IO).
     */
    private val httpClient = OkHttpClient()

    private val supabaseUrl: String
        get() = BuildConfig.SUPABASE_URL.trimEnd().trimEnd('/')

    private val publishableKey: String
        get() = BuildConfig.SUPABASE_PUBLISHABLE_KEY

    /**
     * Delegates to the extension through the alias so the blocking work runs on the IO dispatcher.
     */
    suspend fun initialize(): List<StationLiveStatus> = withContext(Dispatchers.IO) {
        HevoApiClient.initializeStations()
    }

    suspend fun authenticate(email: String, passcode: String): UserData? = withContext(Dispatchers.IO) {
        if (!isConfigured()) return@withContext null
        val normalizedEmail = email.trim()
        val normalizedPasscode = passcode.trim()
        // Inputs are trimmed before the blank check, so "  " for either field returns null without
        // a network call.
        if (normalizedEmail.isBlank() || normalizedPasscode.isBlank()) return@withContext null

        val payload = JSONObject()
            .put("p_email", normalizedEmail)
            .put("p_passcode", normalizedPasscode)
            .toString()

        val body = rpc("authenticate_user", payload) ?: return@withContext null
        val arr = toJsonArrayOrNull(body) ?: return@withContext null
        if (arr.length() == 0) return@withContext null
        val row = arr.optJSONObject(0) ?: return@withContext null
        val dbEmail = row.optString("email", "")
        if (!dbEmail.equals(normalizedEmail, ignoreCase = true)) return@withContext null

        // Absent columns fall back to fixed defaults, and an empty or unparseable car_models
        // becomes a single-entry list, so carModels is never empty.
        UserData(
            firstName = row.optString("first_name", "UNKNOWN"),
            lastName = row.optString("last_name", "USER"),
            email = dbEmail,
            phoneNumber = row.optString("phone_number", ""),
            carModels = parseStringArray(row.opt("car_models")).ifEmpty { listOf("Unknown Vehicle") }
        )
    }

    suspend fun fetchStationsWithLiveSlots(): List<StationLiveStatus> = withContext(Dispatchers.IO) {
        HevoApiClient.loadStations()
    }

    suspend fun fetchLiveDashboard(email: String): LiveDashboardStatus? = withContext(Dispatchers.IO) {
        if (!isConfigured() || email.isBlank()) return@withContext null
        val payload = JSONObject().put("p_email", email.trim()).toString()
        val body = rpc("get_live_dashboard", payload) ?: return@withContext null
        val arr = toJsonArrayOrNull(body) ?: return@withContext null
        if (arr.length() == 0) return@withContext null
        val row = arr.optJSONObject(0) ?: return@withContext null

        // Charge and kW are clamped to 0..100, so 130 becomes 100 and -5 becomes 0. ETA is floored
        // at 0. Temperatures and tyre pressures pass through unclamped, using their defaults when
        // absent.
        LiveDashboardStatus(
            stationName = row.optString("station_name", "NO ACTIVE PAD"),
            activeCarModel = row.optString("active_car_model", "UNKNOWN VEHICLE"),
            isCarOnPad = row.optBoolean("is_car_on_pad", false),
            chargePercentage = row.optInt("charge_percentage", 0).coerceIn(0, 100),
            currentKw = row.optInt("current_kw", 0).coerceIn(0, 100),
            batteryTempC = row.optInt("battery_temp_c", 32),
            motorTempC = row.optInt("motor_temp_c", 39),
            tireFlPsi = row.optInt("tire_fl_psi", 34),
            tireFrPsi = row.optInt("tire_fr_psi", 34),
            tireRlPsi = row.optInt("tire_rl_psi", 35),
            tireRrPsi = row.optInt("tire_rr_psi", 35),
            etaMinutes = row.optInt("eta_minutes", 0).coerceAtLeast(0)
        )
    }

    suspend fun fetchWirelessTelemetry(email: String): List<WirelessTelemetryEvent> = withContext(Dispatchers.IO) {
        HevoApiClient.loadWirelessTelemetry(email)
    }

    suspend fun fetchRecentEnergySessions(email: String): List<RecentEnergySession> = withContext(Dispatchers.IO) {
        HevoApiClient.loadRecentEnergySessions(email)
    }

    suspend fun startChargingSession(email: String, stationName: String, activeCarModel: String): Boolean = withContext(Dispatchers.IO) {
        HevoApiClient.startSession(email, stationName, activeCarModel)
    }

    suspend fun stopChargingSession(email: String, currentKw: Int, chargePercentage: Int): Boolean = withContext(Dispatchers.IO) {
        HevoApiClient.stopSession(email, currentKw, chargePercentage)
    }

    suspend fun addUserCarModel(email: String, modelName: String, makePrimary: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        if (!isConfigured() || email.isBlank() || modelName.isBlank()) return@withContext false
        val payload = JSONObject()
            .put("p_email", email.trim())
            .put("p_model_name", modelName.trim())
            .put("p_make_primary", makePrimary)
            .toString()

        val body = rpc("add_user_car_model", payload) ?: return@withContext false
        // A reply toBooleanResult cannot read gives null, which counts as failure here.
        toBooleanResult(body) == true
    }

    suspend fun setActiveVehicle(email: String, modelName: String): Boolean = withContext(Dispatchers.IO) {
        HevoApiClient.setVehicle(email, modelName)
    }

    /**
     * Posts the payload to "<url>/rest/v1/rpc/<functionName>", sending the publishable key both as
     * apikey and as a bearer token. It blocks the calling thread and returns the raw body, or null
     * when unconfigured, on a non-2xx status or on any exception.
     */
    internal fun rpc(functionName: String, payload: String = "{}"): String? {
        if (!isConfigured()) return null
        val request = Request.Builder()
            .url("$supabaseUrl/rest/v1/rpc/$functionName")
            .addHeader("apikey", publishableKey)
            .addHeader("Authorization", "Bearer $publishableKey")
            .addHeader("Content-Type", "application/json")
            .post(payload.toRequestBody(jsonMediaType))
            .build()

        return try {
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                response.body?.string()
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Accepts only a top-level JSON array, so an object or plain-scalar body yields null.
     */
    internal fun toJsonArrayOrNull(value: String): JSONArray? = try {
        JSONArray(value)
    } catch (_: Exception) {
        null
    }

    /**
     * Reads a bare true or false in any letter case, or an object's "result" field. An object
     * without that field gives false through optBoolean's default, and text that is not JSON gives
     * null.
     */
    internal fun toBooleanResult(value: String): Boolean? = when {
        value.trim().equals("true", ignoreCase = true) -> true
        value.trim().equals("false", ignoreCase = true) -> false
        else -> {
            try {
                val obj = JSONObject(value.trim())
                obj.optBoolean("result")
            } catch (_: Exception) {
                null
            }
        }
    }

    internal fun isConfigured(): Boolean {
        return supabaseUrl.startsWith("https://") &&
            !supabaseUrl.contains("YOUR_PROJECT_REF") &&
            publishableKey.isNotBlank()
    }

    /**
     * JSONArray items are read with optString and blank ones are dropped. A String goes through
     * the Postgres literal parser, and any other value, including null, gives an empty list.
     */
    private fun parseStringArray(value: Any?): List<String> {
        return when (value) {
            is JSONArray -> {
                val results = mutableListOf<String>()
                for (i in 0 until value.length()) {
                    val item = value.optString(i)
                    if (item.isNotBlank()) results += item
                }
                results
            }
            is String -> parsePostgresArray(value)
            else -> emptyList()
        }
    }

    // Parses a Postgres array literal such as "{a,b,c}".
    private fun parsePostgresArray(raw: String): List<String> {
        val trimmed = raw.trim()
        if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) return emptyList()
        val inner = trimmed.substring(1, trimmed.length - 1)
        if (inner.isBlank()) return emptyList()
        // Splits on every comma and drops blank pieces, so "{a, b,,c}" yields [a, b, c].
        return inner.split(",").map { it.trim() }.filter { it.isNotBlank() }
    }
}
