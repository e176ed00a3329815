/*
 * Adds no state or logic beyond what BaseViewModel provides.
 */
package com.obvovo.app.ui.page.permissionManage

import com.obvovo.app.ui.base.BaseViewModel

class PermissionManageViewModel : BaseViewModel() {
}
