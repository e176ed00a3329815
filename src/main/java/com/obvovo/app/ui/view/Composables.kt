/*
 * Provides shared Compose building blocks for screens: two app bar styles, settings and switch
 * rows, count badges, a cached network image and three text composables that shorten long text and
 * let the user expand it. The String-title app bars delegate to slot-based overloads. The
 * content-wrapping badge delegates to the plain badge, so each look is defined in one place. The
 * three text composables work the same way: they let Text lay out first, read the end offset of
 * the last allowed line from the TextLayoutResult, store it in remembered state, and recompose
 * with a shortened string plus a label. Each keeps its expanded flag in its own remembered state,
 * so expansion is never shared between instances.
 */
package com.obvovo.app.ui.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.obvovo.app.R
import com.obvovo.app.ui.compose.LocalShowExpandTips
import com.obvovo.app.utils.Config

/**
 * Convenience overload that wraps the String title in black 16sp Text and forwards it to the
 * slot-based WhiteAppBar below.
 */
@Composable
fun WhiteAppBar(
    title: String,
    backClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {}
) {
    WhiteAppBar(title = {
        Text(text = title, style = TextStyle(color = Color.Black, fontSize = 16.sp))
    }, backClick = backClick, actions = actions)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhiteAppBar(
    title: @Composable () -> Unit,
    backClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The action icon color is Unspecified. Action Icons that take their default tint from the
    // content color are therefore drawn in their own colors, not tinted black.
    CenterAlignedTopAppBar(
        title = title,
        navigationIcon = {
            BlackBackButton(onClick = { backClick() })
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.White,
            navigationIconContentColor = Color.Black,
            titleContentColor = Color.Black,
            actionIconContentColor = Color.Unspecified,
        ),
    )
}

/**
 * Same delegation as the String WhiteAppBar, but with white title text to match the white content
 * colors of the overload below.
 */
@Composable
fun TransparentAppBar(title: String, backClick: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    TransparentAppBar(title = {
        Text(text = title, style = TextStyle(color = Color.White, fontSize = 16.sp))
    }, backClick = backClick, actions = actions)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransparentAppBar(
    title: @Composable () -> Unit,
    backClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The container is transparent, so whatever is drawn behind the bar shows through. The title
    // and back icon are white, and action icons keep their own colors, as in WhiteAppBar.
    CenterAlignedTopAppBar(
        title = title,
        navigationIcon = {
            WhiteBackButton(onClick = { backClick() })
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            navigationIconContentColor = Color.White,
            titleContentColor = Color.White,
            actionIconContentColor = Color.Unspecified,
        ),
    )
}

/**
 * One settings row with a fixed height of 62dp. The whole row triggers onClick, not only the
 * chevron.
 */
@Composable
fun SettingItem(title: String, subtitle: String? = null, color: Color? = null, onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()
        .height(62.dp)
        .clickable {
            onClick()
        },
    contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes the title take all the width left after the subtitle and chevron
            // are measured, which pushes them to the right edge.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color.Black,
                style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium),
            )
            // A null subtitle renders an empty Text, and a null color falls back to black at 50%
            // alpha.
            Text(
                text = subtitle ?: "",
                color = color ?: Color.Black.copy(alpha = 0.5f),
                style = TextStyle(fontSize = 14.sp),
            )
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = "",
                tint = Color(0xff8c8c8c)
            )
        }
    }

}

/**
 * Unlike SettingItem, 62dp is only a minimum height, so the row grows when a subtitle adds a
 * second line. The row holds no checked state: checkedChange takes no value, so the caller must
 * flip its own state and pass the new checked value back in.
 */
@Composable
fun SwitchItem(title: String, subtitle: String? = null, checked: Boolean, checkedChange: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()
        .heightIn(min = 62.dp)
        .clickable {
            checkedChange()
        },
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)
                .padding(end = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Black,
                    style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium),
                )
                // Both null and "" hide the subtitle, so no empty 4dp-padded line is added under
                // the title.
                if (!subtitle.isNullOrEmpty()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        color = Color.Gray,
                        style = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Normal),
                    )
                }
            }

            // The switch is drawn from one of two bitmap resources, picked by checked. Tint
            // Unspecified keeps the bitmaps' own colors.
            Icon(
                painter = painterResource(if (checked) R.mipmap.ic_switch_checked else R.mipmap.ic_switch_uncheck),
                contentDescription = "",
                tint = Color.Unspecified
            )
        }
    }

}

/**
 * Draws nothing for a count of zero or below. With showCount, the number is shown in a rounded
 * pill at least 15dp wide with a white outline. Otherwise a plain 6dp dot is drawn and the number
 * itself is ignored.
 */
@Composable
fun RedDotItem(count: Int, showCount: Boolean = true) {
    if (count <= 0) return
    if (showCount) {
        Text(
            text = count.toString(),
            modifier = Modifier
                .widthIn(min = 15.dp)
                .wrapContentHeight()
                .background(color = Color(0xffff643b), shape = RoundedCornerShape(8.dp))
                .border(1.dp, shape = RoundedCornerShape(8.dp), color = Color.White)
                .padding(horizontal = 3.dp),
            style = TextStyle(color = Color.White, fontSize = 12.sp),
            textAlign = TextAlign.Center,
            maxLines = 1,
            minLines = 1
        )
    } else {
        // A 6dp box with 3dp corners has a corner radius of half its side, so it draws a circle.
        Box(
            modifier = Modifier
                .size(6.dp)
                .background(color = Color(0xffff643b), shape = RoundedCornerShape(3.dp))
        )
    }

}

/**
 * Puts a badge over any content. The content sits centered in a transparent Surface with optional
 * padding, and the badge is aligned to the top-end corner of the same Box.
 */
@Composable
fun RedDotItem(
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
    count: Int,
    showCount: Boolean = true,
    content: @Composable () -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // padding insets the content inside the Box, which moves it away from the corner where the
        // badge is placed.
        Surface(
            modifier = Modifier
                .wrapContentSize()
                .padding(padding),
            color = Color.Transparent, content = content
        )

        // AnimatedVisibility animates the badge in and out when count crosses zero. The inner
        // RedDotItem also returns early for count <= 0, so both checks agree.
        AnimatedVisibility(
            modifier = Modifier.align(Alignment.TopEnd),
            visible = count > 0
        ) {
            RedDotItem(count, showCount)
        }
    }

}

/**
 * Badge variant that prefixes the count with "+", so 5 shows as "+5". Like RedDotItem it draws
 * nothing for zero or negative counts; it uses a different fill and has no outline.
 */
@Composable
fun RedDotItem2(count: Int) {
    if (count > 0) {
        val text = "+$count"
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 0.dp)
                .widthIn(min = 15.dp)
                .wrapContentHeight()
                .background(color = Color(0xfffd325f), shape = RoundedCornerShape(8.dp))
                .padding(horizontal = 4.dp),
            style = TextStyle(color = Color.White, fontSize = 12.sp),
            textAlign = TextAlign.Center,
            maxLines = 1,
            minLines = 1
        )
    }

}

/**
 * Loads url through Coil's AsyncImage with the memory, disk and network cache policies all
 * enabled, so repeated requests for the same url can be served from cache. Crop is the default
 * scaling.
 */
@Composable
fun Image(url: String, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(url)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .build(),
        contentDescription = "",
        modifier = modifier,
        contentScale = contentScale
    )
}

/**
 * Shows text limited to maxLines. When the text overflows, it is cut to end in an ellipsis, and a
 * clickable showMoreText label is drawn over the bottom-end corner. Tapping that label switches to
 * the full text.
 */
@Composable
fun ExpandingText(
    modifier: Modifier = Modifier,
    text: String,
    showMoreText: String,
    fontSize: Int,
    color: Color,
    maxLines: Int
) {
    // seeMore is the single ellipsis character appended after the cut. seeMoreSize holds the label
    // with a leading space, and only its length is used, to free room for the overlaid label.
    val seeMore = "\u2026"
    val seeMoreSize = " $showMoreText"
    // isExpanded keeps its value when text changes. finalText is keyed on text, so it resets to
    // the new full string whenever text changes.
    val isExpanded = remember { mutableStateOf(false) }
    // Holds the latest layout from onTextLayout. The effect below is keyed on it, so every new
    // layout restarts the effect.
    val textLayoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }
    val finalText = remember(text) { mutableStateOf(text) }
    val textLayoutResult = textLayoutResultState.value
    // Once the text has been laid out, cut it so that the "show more" label fits on the last visible line.
    LaunchedEffect(textLayoutResult) {
        if (textLayoutResult == null) return@LaunchedEffect
        // After expansion, the next layout restores the untouched text, which undoes the earlier
        // cut.
        if (isExpanded.value) {
            finalText.value = text
        } else {
            if (textLayoutResult.hasVisualOverflow) {
                val endIndex = textLayoutResult.getLineEnd(maxLines - 1, true)
                // The offsets come from the layout of finalText. A cut finalText is a prefix of
                // text plus the ellipsis, so offsets before the ellipsis point at the same
                // characters in text.
                val slicedText = text.substring(0, endIndex - seeMoreSize.length)
                finalText.value = "$slicedText$seeMore"
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // maxLines still clips while collapsed, so even before the effect runs, no more than
        // maxLines lines are shown.
        Text(
            text = finalText.value,
            modifier = Modifier.animateContentSize(
                animationSpec = spring(
                    dampingRatio = 0.75f, stiffness = 200f
                )
            ),
            fontSize = fontSize.sp,
            color = color,
            maxLines = if (isExpanded.value) Int.MAX_VALUE else maxLines,
            onTextLayout = {
                textLayoutResultState.value = it
            },
        )
        // The label appears only while collapsed and only after finalText was actually cut, so
        // short text never shows it. Its text is a space plus showMoreText, the same character
        // count as seeMoreSize, which was removed from the end.
        if (!isExpanded.value && finalText.value != text) {
            // Tapping toggles from collapsed to expanded. The label is hidden once expanded, so
            // this click does not collapse the text again.
            Text(
                modifier = Modifier
                    .clickable { isExpanded.value = !isExpanded.value }
                    .align(Alignment.BottomEnd),
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.Black)) { append(" ") }
                    withStyle(SpanStyle(color = Color.Blue)) { append(showMoreText) }
                },
            )
        }
    }
}

/**
 * Collapsible text in which the whole Box is the tap target. Once a layout at maxLines overflows,
 * the text is cut so showMoreText fits at the end of the last line. Tapping then toggles between
 * that and the full text followed by showLessText. showLessStyle defaults to showMoreStyle, so
 * both labels look alike unless the caller overrides it.
 */
@Composable
fun ExpandableText(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    fontStyle: FontStyle? = null,
    text: String,
    maxLines: Int = 2,
    showMoreText: String = "... 展开",
    showMoreStyle: SpanStyle = SpanStyle(fontWeight = FontWeight.Medium),
    showLessText: String = " 收起",
    showLessStyle: SpanStyle = showMoreStyle,
    textAlign: TextAlign? = null,
) {
    var isExpanded by remember { mutableStateOf(false) }
    // clickable and lastCharIndex are keyed on text, so a new string is measured afresh.
    // isExpanded is not keyed and keeps its value across text changes.
    var clickable by remember(text) { mutableStateOf(false) }
    var lastCharIndex by remember(text) { mutableIntStateOf(0) }
    // clickable comes before the caller's modifier, so any padding in modifier lies inside the tap
    // area. It stays disabled until overflow is detected, so short text ignores taps.
    Box(
        modifier = Modifier
            .clickable(enabled = clickable,
                onClick = { isExpanded = !isExpanded },
            )
            .then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            modifier = textModifier
                .fillMaxWidth()
                .animateContentSize(),
            fontStyle = fontStyle,
            text = buildAnnotatedString {
                // The first composition appends the full text. Only after onTextLayout reports
                // overflow does clickable become true, and the cut version is then built on
                // recomposition.
                if (clickable) {
                    if (isExpanded) {
                        append(text)
                        withStyle(
                            style = showLessStyle,
                            block = { append(showLessText) }
                        )
                    } else {
                        // Example: with lastCharIndex 40 and the default showMoreText "... 展开" (6
                        // characters), the first 40 characters lose their last 6. Trailing spaces
                        // and dots are then stripped so the label's dots do not follow dots from
                        // the text, and the label is appended.
                        val adjustText = text.substring(startIndex = 0, endIndex = lastCharIndex)
                            .dropLast(showMoreText.length)
                            .dropLastWhile {
                                it.isWhitespace() || it == '.'
                            }
                        append(adjustText)

                        withStyle(
                            style = showMoreStyle,
                            block = { append(showMoreText) }
                        )

                    }
                } else {
                    append(text)
                }
            },
            textAlign = textAlign,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = { textLayoutResult: TextLayoutResult ->
                if (!isExpanded) {
                    // Layout is only read while collapsed. When expanded, maxLines is unlimited,
                    // so there is no overflow to record.
                    if (textLayoutResult.hasVisualOverflow) {
                        clickable = true
                        // visibleEnd = false keeps trailing whitespace in the offset, unlike
                        // ExpandingText, so the cut counts those characters too.
                        lastCharIndex = textLayoutResult.getLineEnd(maxLines - 1, false)
                    }

                }
            },
            style = style
        )
    }
}

/**
 * Text with a trailing translate link and tap-to-collapse at a fixed 3 lines. It shows
 * translatedText when isTranslated is true and text otherwise. The link only calls translateClick,
 * so flipping isTranslated and supplying translatedText is up to the caller.
 */
@Composable
fun TranslateText(
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    text: String,
    translatedText: String = "",
    isTranslated: Boolean = false,
    translateClick: () -> Unit,
    showTranslateLink: Boolean = true,
) {
    // Starts expanded, so the full text shows first and collapsing needs a tap. None of these
    // states is keyed on text, so they carry over when the text changes.
    var isExpanded by remember { mutableStateOf(true) }
    var clickable by remember { mutableStateOf(false) }
    var lastCharIndex by remember { mutableIntStateOf(0) }
    // Whether to show the collapse hint comes from a CompositionLocal rather than from a
    // parameter.
    val showExpandTips = LocalShowExpandTips.current
    Box(
        modifier = Modifier
            .clickable(enabled = clickable,
                onClick = { isExpanded = !isExpanded },
            )
            .then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // The link label depends on isTranslated. Its length of 3 characters, counting the leading
        // space, is what collapsing removes from the end of the shown text.
        val linkTips = if (isTranslated) " 原文" else " 翻译"
        val annotatedText = buildAnnotatedString {
            if (isExpanded) {
                append(if (isTranslated) translatedText else text)
            } else {
                val consumerText = if (isTranslated) {
                    translatedText
                } else {
                    text
                }
                // minOf guards the substring when lastCharIndex was measured on a longer string,
                // such as the other of the two texts. Example: lastCharIndex 90 on a 60-character
                // translatedText keeps all 60, drops 3 for the link label, then strips trailing
                // spaces and dots.
                append(
                    consumerText
                        .substring(startIndex = 0, endIndex = minOf(lastCharIndex, consumerText.length))
                        .dropLast(linkTips.length)
                        .dropLastWhile {
                            it.isWhitespace() || it == '.'
                        }
                )
            }
            // The link is appended in both expanded and collapsed states, but only when the shown
            // string is non-empty and showTranslateLink is true.
            if ((if (isTranslated) translatedText else text).isNotEmpty() && showTranslateLink) {
                withLink(
                    LinkAnnotation.Clickable(
                        "translate",
                        styles = TextLinkStyles(SpanStyle(color = Color(0xff1e88e5))),
                        linkInteractionListener = {
                            translateClick()
                        })
                ) {
                    append(linkTips)
                }
            }
        }
        // The collapsed line limit is fixed here rather than passed in.
        val maxLines = 3
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(),
            fontStyle = FontStyle.Normal,
            text = annotatedText,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            onTextLayout = { textLayoutResult: TextLayoutResult ->
                if (textLayoutResult.lineCount > maxLines) {
                    // lineCount is used instead of hasVisualOverflow because the text starts
                    // expanded with unlimited lines. In that state nothing overflows, but the line
                    // count still reveals long text. Nothing here ever sets clickable back to
                    // false.
                    clickable = true
                    // On the expanded layout this is the end offset of the third line, which
                    // becomes the cut point once collapsed.
                    lastCharIndex = textLayoutResult.getLineEnd(maxLines - 1, false)
                }
            },
            style = style
        )

        // Hint overlay: tapping it stores that the hint was seen and collapses the text.
        if (showExpandTips && isExpanded && clickable) {
            // matchParentSize covers exactly the text's area with a 30% black scrim without
            // changing the Box's measured size. The hint shows only while expanded and only for
            // text long enough to collapse.
            Box(modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(0.3f))
                .clickable {
                    Config.saveShowExpandTips()
                    isExpanded = false
                }, contentAlignment = Alignment.Center
            ) {
                Text(text ="点击可收起/展开",
                    modifier = Modifier
                        .border(width = 1.dp, color = Color.White, shape = RoundedCornerShape(size = 40.dp))
                        .padding(vertical = 4.dp, horizontal = 8.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )

            }
        }
    }
}

/**
 * Preview samples: the long digit strings exceed their line limits, so the truncation paths of
 * ExpandingText, ExpandableText and TranslateText all show.
 */
@Preview
@Composable
private fun PreviewComposable() {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        WhiteAppBar(title = "标题", backClick = { })

        SwitchItem(
            title = "选择",
            checked = true
        ) { }

        // showCount is false, so this draws the 6dp dot; the value 88 only has to be above zero.
        RedDotItem(88, false)

        ExpandingText(
            text = "88888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888",
            showMoreText = "展开",
            fontSize = 16,
            color = Color.Blue,
            maxLines = 2
        )

        ExpandableText(
            text = "8888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888888"
        )

        // Badge over an icon: count 10 shows as a number pill at the icon's top-end corner.
        RedDotItem(count = 10) {
            Icon(
                painter = painterResource(R.mipmap.setting_edit_user),
                contentDescription = "",
                tint = Color.Unspecified
            )
        }

        TranslateText(
            text = "999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999999",
            translateClick = {}
        )

    }
}
