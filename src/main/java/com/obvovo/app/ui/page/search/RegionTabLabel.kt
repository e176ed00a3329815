/*
 * Shows the name of the held RegionInfoModel as 16sp text inside the calling ColumnScope, so one
 * instance per region can serve as that tab's label.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.obvovo.app.model.RegionInfoModel

internal class RegionTabLabel(
    private val item: RegionInfoModel
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope,
    ) {
        Text(
            text = item.name,
            fontSize = 16.sp,
        )

    }


}
