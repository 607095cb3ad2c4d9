/*
 * Singleton result for a dialog that was cancelled.
 */
package com.intellij.jpb.ui.dialog

object CancelAction : CustomAction()
