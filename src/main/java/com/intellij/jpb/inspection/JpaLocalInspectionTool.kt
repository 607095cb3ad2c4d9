package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalInspectionTool

/**
 * The base of the plug-in's inspections: a local inspection listed under the JPA group and on by
 * default.
 */
abstract class JpaLocalInspectionTool : LocalInspectionTool() {
    override fun getGroupDisplayName(): String = "JPA"
}
