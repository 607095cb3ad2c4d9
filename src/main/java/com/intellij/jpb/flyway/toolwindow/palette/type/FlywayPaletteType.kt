/*
 * Contributes the Flyway SQL palette: for an SQL file it offers a fixed set of items that create,
 * add, drop and rename tables, columns, constraints, indexes, sequences and views, plus data,
 * type, merge, remarks, diff and init items. accepts decides from the session's PSI file whether
 * the contributor applies, and findItems returns one list built once in the companion object. No
 * state is kept per session or per file.
 */
package com.intellij.jpb.flyway.toolwindow.palette.type

import com.intellij.jpa.jpb.model.util.FileTypeUtil
import com.intellij.jpb.flyway.toolwindow.palette.item.AddSqlColumnItem
import com.intellij.jpb.flyway.toolwindow.palette.item.AddSqlDefaultValueItem
import com.intellij.jpb.flyway.toolwindow.palette.item.AddSqlForeignKeyConstraintItem
import com.intellij.jpb.flyway.toolwindow.palette.item.AddSqlNotNullConstraintItem
import com.intellij.jpb.flyway.toolwindow.palette.item.AddSqlPrimaryKeyItem
import com.intellij.jpb.flyway.toolwindow.palette.item.AddSqlUniqueConstraintItem
import com.intellij.jpb.flyway.toolwindow.palette.item.CreateSqlIndexItem
import com.intellij.jpb.flyway.toolwindow.palette.item.CreateSqlSequenceItem
import com.intellij.jpb.flyway.toolwindow.palette.item.CreateSqlTableItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlAllFkConstraintsItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlColumnItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlDefaultValueItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlDropIndexItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlForeignKeyConstraintItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlNotNullConstraintItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlPrimaryKeyItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlProcedureItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlSequenceItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlTableItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlUniqueConstraintItem
import com.intellij.jpb.flyway.toolwindow.palette.item.DropSqlViewItem
import com.intellij.jpb.flyway.toolwindow.palette.item.FlywayDiffChangeItem
import com.intellij.jpb.flyway.toolwindow.palette.item.FlywayInitChangeItem
import com.intellij.jpb.flyway.toolwindow.palette.item.RenameSqlColumnItem
import com.intellij.jpb.flyway.toolwindow.palette.item.RenameSqlSequenceItem
import com.intellij.jpb.flyway.toolwindow.palette.item.RenameSqlTableItem
import com.intellij.jpb.flyway.toolwindow.palette.item.RenameSqlViewItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlAlterSequenceItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlDeleteItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlInsertItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlMergeColumnsItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlModifyDataTypeItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlSetColumnRemarksItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlSetTableRemarksItem
import com.intellij.jpb.flyway.toolwindow.palette.item.SqlUpdateItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.InitDiffChangesItemAdapter
import com.intellij.jpb.ui.toolwindow.palette.PaletteContributor
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession
import com.intellij.jpb.ui.toolwindow.palette.item.Item

class FlywayPaletteType : PaletteContributor {
    /**
     * Only the file type of the session's PSI file is checked; caret position, selection and
     * project settings are not consulted, so every SQL file gets the same palette.
     */
    override fun accepts(session: PaletteModelResolveSession) = FileTypeUtil.isSqlFile(session.psiFile)

    /**
     * Ignores the session and returns the same list instance on every call, so the item objects
     * are shared by all SQL files and projects rather than created per session; any state an item
     * kept would be seen by every session.
     */
    override fun findItems(session: PaletteModelResolveSession): List<Item> {
        return SQL_ITEMS
    }

    companion object {

        /**
         * Built once when the class is initialized and kept for its lifetime. findItems returns
         * the items in exactly this order: create items, then add, drop and rename items, then
         * data, diff/init, type, sequence, merge and remarks items. The Flyway diff and init
         * change items are the only entries not added directly; each is wrapped in
         * InitDiffChangesItemAdapter from the Liquibase palette package. A new item appears in the
         * palette only once it is constructed in this list.
         */
        val SQL_ITEMS: List<Item> = listOf(
            CreateSqlTableItem(),
            CreateSqlIndexItem(),
            CreateSqlSequenceItem(),
            AddSqlColumnItem(),
            AddSqlDefaultValueItem(),
            AddSqlForeignKeyConstraintItem(),
            AddSqlNotNullConstraintItem(),
            AddSqlPrimaryKeyItem(),
            AddSqlUniqueConstraintItem(),
            DropSqlAllFkConstraintsItem(),
            DropSqlColumnItem(),
            DropSqlDefaultValueItem(),
            DropSqlForeignKeyConstraintItem(),
            DropSqlDropIndexItem(),
            DropSqlNotNullConstraintItem(),
            DropSqlPrimaryKeyItem(),
            DropSqlProcedureItem(),
            DropSqlSequenceItem(),
            DropSqlTableItem(),
            DropSqlUniqueConstraintItem(),
            DropSqlViewItem(),
            RenameSqlColumnItem(),
            RenameSqlSequenceItem(),
            RenameSqlTableItem(),
            RenameSqlViewItem(),
            SqlDeleteItem(),
            InitDiffChangesItemAdapter(FlywayDiffChangeItem()),
            InitDiffChangesItemAdapter(FlywayInitChangeItem()),
            SqlInsertItem(),
            SqlModifyDataTypeItem(),
            SqlUpdateItem(),
            SqlAlterSequenceItem(),
            SqlMergeColumnsItem(),
            SqlSetTableRemarksItem(),
            SqlSetColumnRemarksItem()
        )
    }
}
