/*
 * Frame layout that, after a normal measure, reshapes itself to a target width-to-height ratio and
 * measures again with exact sizes; resizeMode chooses which side shrinks or grows.
 */
package com.obleno.core.t

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ad.core.video.VideoResizeMode
import kotlin.math.abs

internal class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Zero or below disables reshaping; only a changed value triggers a relayout.
     */
    var aspectRatio: Float = 0f
        set(widthHeightRatio) {
            if (field != widthHeightRatio) {
                field = widthHeightRatio
                requestLayout()
            }
        }

    private val tolerance = 0.01f

    var resizeMode: VideoResizeMode = VideoResizeMode.FIT
        set(resizeMode) {
            if (this.resizeMode != resizeMode) {
                field = resizeMode
                requestLayout()
            }
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (aspectRatio <= 0.0f) {
            return
        }

        val actualAspectRatio = measuredWidth.toFloat() / measuredHeight.toFloat()
        // Relative gap between target and measured ratio: target 1.778 on a 1080x1080 measure
        // gives 1.778/1 - 1 = 0.778, positive because the measured box is too tall for the target.
        val changedAspectRatio: Float = aspectRatio / actualAspectRatio - 1
        // Gaps within one percent keep the first measure.
        if (abs(changedAspectRatio) <= tolerance) {
            return
        }
        var width: Int = measuredWidth
        var height: Int = measuredHeight
        when (resizeMode) {
            VideoResizeMode.FIT -> {
                // FIT shrinks one side to fit inside the measured box; in the example, height
                // becomes 1080/1.778 = 607.
                if (changedAspectRatio > 0) {
                    height = (width.toFloat() / aspectRatio).toInt()
                } else {
                    width = (height.toFloat() * aspectRatio).toInt()
                }
            }

            // ZOOM grows a side instead, giving width 1080*1.778 = 1920, so the content overflows
            // the measured box.
            VideoResizeMode.ZOOM -> if (changedAspectRatio > 0) {
                width = (height.toFloat() * aspectRatio).toInt()
            } else {
                height = (width.toFloat() / aspectRatio).toInt()
            }

            VideoResizeMode.FIXED_WIDTH -> height = (width.toFloat() / aspectRatio).toInt()
            VideoResizeMode.FIXED_HEIGHT -> width = (height.toFloat() * aspectRatio).toInt()
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
