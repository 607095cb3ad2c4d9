/*
 * Builds a tree of named nodes: getOrCreateChild returns the first child with that name, or
 * creates one through the subclass and stores it.
 */
package com.intellij.jpb.ui.toolwindow

abstract class AmplicodeToolWindowNode<T : AmplicodeToolWindowNode<T>>(val name: String) {
    val children = mutableSetOf<T>()

    abstract fun createNode(name: String): T

    fun getOrCreateChild(name: String): T {
        val child = children.firstOrNull { it.name == name }
        return child ?: createNode(name).also {
            children.add(it)
        }
    }
}
