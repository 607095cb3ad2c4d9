/*
 * Subclasses ConfigureEditorAction without changing any of its behavior.
 */
package com.intellij.jpb.action

import com.intellij.jpb.enp.ConfigureEditorAction

open class ConfigureToolWindowAction(): ConfigureEditorAction()
