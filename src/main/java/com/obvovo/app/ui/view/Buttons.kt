/*
 * Compose button building blocks for the app's screens: icon buttons that each draw one mipmap
 * drawable and pass taps to the caller's lambda, two filled black text buttons with the same
 * enabled and disabled colors, and a round checkbox toggle. None of them keeps state, so the
 * caller owns the checked and enabled values and must recompose with new ones after a callback
 * fires. A preview stacks all but the close and title-action buttons in one column.
 */
package com.obvovo.app.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconToggleButton
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R

/**
 * The six icon buttons below all follow this shape and differ only in the drawable. Icon uses its
 * default tint from LocalContentColor, so the drawable shows in that one color, not in its own
 * pixel colors.
 */
@Composable
fun WhiteBackButton(onClick: () -> Unit) {

    // IconButton supplies the touch target and the ripple. The click goes straight to onClick,
    // with no debounce or guard.
    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_back),
            contentDescription = "Localized description",
        )
    }
}

@Composable
fun BlackBackButton(onClick: () -> Unit) {

    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_back_black),
            contentDescription = "Localized description",
        )
    }
}

@Composable
fun BlackCloseButton(onClick: () -> Unit) {

    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_close_black),
            contentDescription = "Localized description",
        )
    }
}

@Composable
fun WhiteSettingButton(onClick: () -> Unit) {

    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_setting_white),
            contentDescription = "Localized description",
        )
    }
}

@Composable
fun BlackSettingButton(onClick: () -> Unit) {

    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_setting_black),
            contentDescription = "Localized description",
        )
    }
}

@Composable
fun WhiteMoreButton(onClick: () -> Unit) {

    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_overflow_white),
            contentDescription = "Localized description",
        )
    }
}

@Composable
fun BlackMoreButton(onClick: () -> Unit) {

    IconButton(onClick = onClick) {

        Icon(
            painter = painterResource(id = R.mipmap.btn_overflow_black),
            contentDescription = "Localized description",
        )
    }
}

/**
 * A modifier passed in replaces the whole default chain, so a caller who sets its own modifier
 * must add width and height again or the button sizes to its text.
 */
@Composable
fun BlackTextButton(
    text: String,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(56.dp),
    enabled : Boolean = true,
    onClick: () -> Unit
) {

    // Zero content padding lets a short 56 dp button center its label without the default inset.
    // When enabled is false, the container turns the light gray given below and clicks are
    // ignored.
    ElevatedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.elevatedButtonColors(
            containerColor = Color.Black,
            contentColor = Color.White,
            disabledContainerColor = Color(0xFFCFCDD3),
            disabledContentColor = Color.White
        ),
        contentPadding = PaddingValues(0.dp)
    ) {

        Text(
            text = text,
            style = TextStyle(
                fontSize = 14.sp
            )
        )
    }
}

/**
 * A stateless toggle: tapping hands the flipped value to checkedChange. The icon changes only when
 * the caller passes that value back in as checked.
 */
@Composable
fun CheckBoxButton(checked: Boolean,
                   checkedChange:(Boolean) -> Unit) {

    // This uses the older material IconToggleButton, while the other buttons in this file use
    // material3.
    IconToggleButton(
        checked = checked,
        onCheckedChange = { checkedChange(it) }
    ) {
        // The checked flag picks the selected or normal drawable. An unspecified tint keeps the
        // drawable's own colors, which the icon buttons above do not do.
        Icon(
            painter = painterResource(id = if (checked) R.mipmap.ic_circle_checkbox_sel  else R.mipmap.ic_circle_checkbox_nor),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
    }
}
/**
 * Unlike BlackTextButton, this one has a fixed 70 by 30 dp size that callers cannot override, and
 * enabled has no default.
 */
@Composable
fun TitleActionTextButton(
    text: String,
    enabled : Boolean,
    onClick: () -> Unit
) {

    ElevatedButton(
        onClick = onClick,
        modifier = Modifier
            .width(70.dp)
            .height(30.dp),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.elevatedButtonColors(
            containerColor = Color.Black,
            contentColor = Color.White,
            disabledContainerColor = Color(0xFFCFCDD3),
            disabledContentColor = Color.White
        ),
        contentPadding = PaddingValues(0.dp)
    ) {

        Text(
            text = text,
            style = TextStyle(
                fontSize = 12.sp
            )
        )
    }
}
/**
 * Only used for the IDE preview. Every callback is an empty lambda, so taps there do nothing.
 */
@Preview
@Composable
fun PreviewButton() {

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        WhiteBackButton {  }
        BlackBackButton {  }
        WhiteSettingButton {  }
        BlackSettingButton {  }
        BlackMoreButton {  }
        WhiteMoreButton {  }

        BlackTextButton(text = "发送") {

        }

        // With checked fixed at true, the preview always shows the selected drawable.
        CheckBoxButton(checked = true, checkedChange = {})
    }
}
