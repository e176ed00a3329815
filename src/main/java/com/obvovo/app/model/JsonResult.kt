package com.obvovo.app.model

/**
 * An answer whose content the caller ignores.
 */
class JsonResult
