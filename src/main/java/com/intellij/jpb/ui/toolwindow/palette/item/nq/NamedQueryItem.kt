/*
 * Common base for the named query inspector rows, tying each row's value type to an
 * EntityNamedQueryModel and its project.
 */
package com.intellij.jpb.ui.toolwindow.palette.item.nq

import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.openapi.project.Project

abstract class NamedQueryItem<V>(project: Project, model: EntityNamedQueryModel) :
    InspectorModelItem<EntityNamedQueryModel, V>(project, model)
