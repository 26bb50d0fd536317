/*
 * Immutable value holding a model's name, capacity, range and voltage, all as text.
 */
package com.talrevel.app.ui.screens

data class EVModel(val name: String, val capacity: String, val range: String, val voltage: String)
