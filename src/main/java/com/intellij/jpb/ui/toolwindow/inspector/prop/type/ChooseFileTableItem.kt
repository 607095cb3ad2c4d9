/*
 * Declares an empty marker interface that adds no members or behavior.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.type

interface ChooseFileTableItem
