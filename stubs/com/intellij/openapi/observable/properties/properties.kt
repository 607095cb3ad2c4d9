// Stand-in for the IntelliJ Platform's observable properties (ObservableProperty,
// ObservableMutableProperty, GraphProperty, PropertyGraph): values that tell listeners of changes.
package com.intellij.openapi.observable.properties

interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)
}

interface ObservableMutableProperty<T> : ObservableProperty<T> {
  fun set(value: T)
}

/** A property of a PropertyGraph. */
interface GraphProperty<T> : ObservableMutableProperty<T>

/** Makes properties; a lazy property computes its first value when first read. */
class PropertyGraph {
  fun <T> property(initial: T): GraphProperty<T> = SimpleGraphProperty { initial }

  fun <T> lazyProperty(initial: () -> T): GraphProperty<T> = SimpleGraphProperty(initial)

  private class SimpleGraphProperty<T>(private val initial: () -> T) : GraphProperty<T> {
    private var initialized = false
    private var value: T? = null
    private val listeners = mutableListOf<(T) -> Unit>()

    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
      if (!initialized) {
        value = initial()
        initialized = true
      }
      return value as T
    }

    override fun set(value: T) {
      val changed = !initialized || this.value != value
      this.value = value
      initialized = true
      if (changed) listeners.toList().forEach { it(value) }
    }

    override fun afterChange(listener: (T) -> Unit) {
      listeners += listener
    }
  }
}
