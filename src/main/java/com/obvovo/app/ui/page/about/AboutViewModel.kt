/*
 * Adds no members of its own beyond what BaseViewModel provides.
 */
package com.obvovo.app.ui.page.about

import com.obvovo.app.ui.base.BaseViewModel

class AboutViewModel : BaseViewModel() {
}
