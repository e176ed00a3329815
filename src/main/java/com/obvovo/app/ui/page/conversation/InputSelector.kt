/*
 * Input panel states the conversation screen switches between.
 */
package com.obvovo.app.ui.page.conversation

enum class InputSelector{
    NONE,TEXT,EMOJI,IMAGE
}
