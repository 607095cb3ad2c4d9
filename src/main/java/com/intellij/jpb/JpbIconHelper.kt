/*
 * Picks Spring Data icons from a repository method name's prefix, and keeps 12-pixel square copies
 * of two icons that are resized once, when the object is first initialized.
 */
package com.intellij.jpb

import com.intellij.util.IconUtil

import javax.swing.Icon

internal object JpbIconHelper {

    /**
     * Prefixes are tested in order and are case-sensitive: "findAllByName" gives FindCollection,
     * while an unmatched name such as "findByName" falls back to FindInstance.
     */
    fun getByMethodName(methodName: String): Icon = when {
        methodName.startsWith("findAll") -> JpbIcons.SpringData.FindCollection
        methodName.startsWith("delete") -> JpbIcons.SpringData.Delete
        methodName.startsWith("count") -> JpbIcons.SpringData.Count
        methodName.startsWith("update") -> JpbIcons.SpringData.Update
        methodName.startsWith("save") -> JpbIcons.SpringData.Save
        else -> JpbIcons.SpringData.FindInstance
    }

    val insightNavigate12 = IconUtil.resizeSquared(JpbIcons.InsightNavigate, 12)

    private val jpaConverter12 = IconUtil.resizeSquared(JpbIcons.Jpa.Converter, 12)
    fun getJpaConverter12(): Icon = jpaConverter12
}
