/*
 * Stand-in for Anko (not served by the registry): the one extension the app uses, setting a view's
 * background from a resource id. Like Anko's, it can only be set.
 */
package org.jetbrains.anko

import android.view.View

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("View.backgroundResource can only be set")
    set(value) = setBackgroundResource(value)
