package com.obvovo.app.model

/**
 * A user as user/profile answers it; the callers read no field of it.
 */
class UserModel
