/*
 * Sealed base for dialog results: CancelAction and UserAction.
 */
package com.intellij.jpb.ui.dialog

sealed class CustomAction
