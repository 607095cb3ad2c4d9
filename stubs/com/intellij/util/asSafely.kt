// Stand-in for the IntelliJ Platform's asSafely: a safe cast written as a call on the value.
package com.intellij.util

inline fun <reified T> Any?.asSafely(): T? = this as? T
