/*
 * Provides one reusable lazy-list item body that only adds empty vertical space.
 */
package com.obmebex.selvolix.ui.screens.playedhistory

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obmebex.selvolix.ui.theme.Dimens

/**
 * The LazyItemScope receiver lets it serve as lazy-list item content, and its height comes from
 * Dimens.bottomPadding.
 */
internal val playedHistoryItemSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(Dimens.bottomPadding)) }
