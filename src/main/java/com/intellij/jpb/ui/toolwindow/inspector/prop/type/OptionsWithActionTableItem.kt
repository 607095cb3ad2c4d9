/*
 * Options item that may offer an action; the default supplies none.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type

interface OptionsWithActionTableItem<T> : OptionsTableItem<T> {

    fun getAction(stopEditConsumer: (T) -> Unit): FieldStopEditingAction<T>? = null
}
