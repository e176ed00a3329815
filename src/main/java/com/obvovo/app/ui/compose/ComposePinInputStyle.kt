/*
 * Picks how a PIN input is drawn: boxed cells or an underline.
 */
package com.obvovo.app.ui.compose

enum class ComposePinInputStyle {
    BOX,

    /**
     * 下划线样式
     */
    UNDERLINE
}
