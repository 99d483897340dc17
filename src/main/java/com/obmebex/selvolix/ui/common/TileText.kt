/*
 * Shows a tile caption in small gray label type, passing the title through
 * StringsHelper.decodeHtmlEntities first and cutting it at maxLines with an ellipsis.
 */
package com.obmebex.selvolix.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obmebex.selvolix.ui.theme.RmfTypography
import com.obmebex.selvolix.ui.theme.grayRmf
import com.obmebex.selvolix.util.StringsHelper

/**
 * With the defaults, a long title shows at most three lines at 14.sp line height, while maxLines =
 * 1 gives a single ellipsized line.
 */
@Composable
fun TileText(title: String, maxLines: Int = 3, lineHeight: TextUnit = 14.sp) {
    Text(
        text = StringsHelper.decodeHtmlEntities(title),
        modifier = Modifier
            .padding(start = 4.dp, end = 8.dp)
            .wrapContentWidth()
            .wrapContentHeight(),
        color = grayRmf,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = RmfTypography().labelSmall
    )

}
