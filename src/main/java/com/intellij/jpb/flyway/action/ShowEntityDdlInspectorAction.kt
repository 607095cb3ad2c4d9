/*
 * Makes the Flyway entity DDL action usable from the inspector, limited to entity inspector
 * models.
 */
package com.intellij.jpb.flyway.action

import com.intellij.flyway.action.generation.ed.ShowEntityDdlAction
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem

class ShowEntityDdlInspectorAction : ShowEntityDdlAction(), InspectorAction {

    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> {
        return listOf(EntityItem.EntityInspectorModel::class.java)
    }
}
