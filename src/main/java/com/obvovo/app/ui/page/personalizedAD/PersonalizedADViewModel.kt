/*
 * An empty BaseViewModel that serves as the personalized-ad route's default model.
 */
package com.obvovo.app.ui.page.personalizedAD

import com.obvovo.app.ui.base.BaseViewModel

class PersonalizedADViewModel : BaseViewModel(){



}
