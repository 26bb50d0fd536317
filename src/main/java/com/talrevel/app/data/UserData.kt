package com.talrevel.app.data

/**
 * Data class representing user information
 */
data class UserData(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val carModels: List<String>,
    val activeCarModel: String? = null
) {
    /**
     * Return the full name formatted as "First Last"
     */
    fun getFullName(): String = "$firstName $lastName".trim().ifBlank { "UNKNOWN" }

    /**
     * Return the active car model, else the first car model, or a fallback
     */
    fun getPrimaryCarModel(): String = when {
        // A blank active model counts as unset, so an empty or whitespace value falls through to
        // the list instead of being shown.
        !activeCarModel.isNullOrBlank() -> activeCarModel

        // The first entry in the list is used only when no active model is set; an empty list
        // gives the fallback text.
        carModels.isNotEmpty() -> carModels.first()

        else -> "Unknown Vehicle"
    }
}
