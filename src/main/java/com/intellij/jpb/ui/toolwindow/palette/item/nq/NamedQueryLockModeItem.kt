/*
 * Shows and edits the lockMode attribute of a named query annotation as a choice among every
 * LockModeType value. Reads come from the parsed named query inside a read action. Writes rewrite
 * the annotation inside a write command.
 */
package com.intellij.jpb.ui.toolwindow.palette.item.nq

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEnum
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.LockModeType
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project

class NamedQueryLockModeItem(project: Project, model: EntityNamedQueryModel) :
    NamedQueryItem<LockModeType>(project, model), OptionsTableItem<LockModeType> {

    override fun getName(): String {
        return JpaModelBundle.message("lock.mode")
    }

    override fun setValue_(value: LockModeType?) {
        // Without a backing annotation there is nothing to write, so the chosen value is dropped.
        val namedQueryAnn = model.psiElement ?: return
        WriteCommandAction.runWriteCommandAction(project) {
            // A null choice and NONE are handled the same way: null is passed as the attribute
            // value.
            val attrValue = if (value == null || value == LockModeType.NONE) {
                null
            } else {
                // The value is written as a qualified enum constant, in the form <LockModeType
                // fqn>.<constant name>. The prefix is resolved for the annotation's module.
                JpaEnum.LockModeType.getFqn(project, namedQueryAnn.module()) + "." + value.name
            }
            EntityWriter.getInstance(namedQueryAnn).setAnnotationValue(
                namedQueryAnn, "lockMode", attrValue, true
            )
        }
    }

    override fun doGetValue(): LockModeType? {
        return ReadAction.compute<LockModeType?, Throwable> {
            return@compute model.namedQuery?.lockMode
        }
    }

    override fun getOptions(): LinkedHashSet<LockModeType> {
        // The options follow the enum's declaration order, and the LinkedHashSet keeps that order.
        return LockModeType.entries.toCollection(LinkedHashSet())
    }


}
