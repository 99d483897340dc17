package com.obmebex.selvolix.ui.screens.poplista

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obmebex.selvolix.ui.theme.Dimens

// Bottom spacer item used at the end of a lazy list
internal val chartBottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
    // A top-level val, so the lambda is built once and reused across recompositions.
    Spacer(modifier = Modifier.height(Dimens.bottomPadding))
}

// Bottom spacer item used at the end of a lazy list
internal val propositionsBottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
    // Same height as chartBottomSpacer; both follow Dimens.bottomPadding.
    Spacer(modifier = Modifier.height(Dimens.bottomPadding))
}
