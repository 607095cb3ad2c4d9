/*
 * Wraps a ModCommandAction as a LocalQuickFix through the application's ModCommandService
 * instance.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.modcommand.ModCommandAction
import com.intellij.modcommand.ModCommandService

fun ModCommandAction.asQuickFix(): LocalQuickFix {
    return ModCommandService.getInstance().wrapToQuickFix(this)
}
