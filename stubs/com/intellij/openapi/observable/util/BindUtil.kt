// Stand-in for the IntelliJ Platform's BindUtil: keeps a text component and a String property in step.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import javax.swing.text.JTextComponent

object BindUtil {
  @JvmStatic
  fun <C : JTextComponent> bind(component: C, property: ObservableMutableProperty<String>): C {
    component.text = property.get()
    component.document.whenTextChanged { if (property.get() != component.text) property.set(component.text) }
    property.afterChange { if (component.text != it) component.text = it }
    return component
  }
}
