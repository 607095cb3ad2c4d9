/*
 * Marks table items that can supply optional prompt text for input.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop

interface HasInputPromptTableItem {
    val inputPrompt: String?
}
