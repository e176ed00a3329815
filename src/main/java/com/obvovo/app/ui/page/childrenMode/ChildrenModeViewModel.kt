/*
 * Adds no fields or methods; all behavior comes from BaseViewModel.
 */
package com.obvovo.app.ui.page.childrenMode

import com.obvovo.app.ui.base.BaseViewModel

class ChildrenModeViewModel : BaseViewModel()
