/*
 * Carries the single follow_has_new flag, which is false when the object is built without
 * arguments.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class RedDotModel(@SerializedName("follow_has_new")
                    var followHasNew: Boolean = false)
