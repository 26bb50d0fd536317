/*
 * Sets the active vehicle model for an email through the set_active_vehicle RPC and reports
 * whether it succeeded.
 */
package com.talrevel.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun SupabaseDatabase.setVehicle(email: String, modelName: String): Boolean =
    withContext(Dispatchers.IO) {
        if (!isConfigured()) return@withContext false
        if (email.isBlank() || modelName.isBlank()) return@withContext false

        val params = JSONObject()
            .put("p_email", email.trim())
            .put("p_model_name", modelName.trim())
            .toString()

        val response = rpc("set_active_vehicle", params) ?: return@withContext false
        // Any result other than true, including null, counts as failure.
        toBooleanResult(response) == true
    }
