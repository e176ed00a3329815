package com.obvovo.app.model

/**
 * Constant order sets ordinal values, so reordering changes ordinal and compareTo results.
 */
enum class UpdateType {
    UPDATE,//更新
    REMOVE,//刪除
    ADD,//添加
    INSERT_BEFORE,//在之前面前插入
}
