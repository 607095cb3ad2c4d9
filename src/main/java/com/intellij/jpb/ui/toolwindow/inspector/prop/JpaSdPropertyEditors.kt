/*
 * Extends property editor lookup so repository method return-type items get their own editors,
 * while every other item falls through to the inherited choice.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop

import com.intellij.jpa.jpb.model.ui.ptable.PTableCellEditor
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.FullReturnRepoMethodTypeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.ReturnRepoMethodTypeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor.JpaEntityOrProjectionEditor
import com.intellij.openapi.project.Project

class JpaSdPropertyEditors(project: Project) : JpaPropertyEditors(project) {

    /**
     * Built on first use, then shared by every ReturnRepoMethodTypeItem cell.
     */
    private val myEntityOrProjectionEditor : PTableCellEditor by lazy { JpaEntityOrProjectionEditor(project) }

    /**
     * Checks run in order, and an item matching neither type gets whatever the parent returns,
     * possibly null.
     */
    override fun getCellEditor(item: PTableItem<*>, column: Int): PTableCellEditor? {
        if (item is ReturnRepoMethodTypeItem) {
            return myEntityOrProjectionEditor
        } else if (item is FullReturnRepoMethodTypeItem) {
            return myMemberReturnTypeEditor
        }
        return super.getCellEditor(item, column)
    }
}
