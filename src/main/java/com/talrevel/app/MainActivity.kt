package com.talrevel.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires super.onCreate first, or the activity throws SuperNotCalledException.
        super.onCreate(savedInstanceState)
        // Empty content leaves a blank screen.
        setContent {
        }
    }
}
