package com.obvovo.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.ui.theme.ObvoVoTheme

/**
 * Modifier defaults to the empty Modifier, so callers may leave it out.
 */
@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    ObvoVoTheme {
        Greeting("Android")
    }
}
