/*
 * Gives the palette the Liquibase item set when the session's file is a Liquibase changelog.
 * accepts decides whether this contributor applies to a session, and findItems then returns a
 * sorted copy of one shared list built in the companion. That list holds the built-in items in
 * source groups, followed by whatever the extension contributors returned when the companion was
 * first initialized.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.type

import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.AddColumnItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.AlterSequenceItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.CreateTableItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.InitDiffChangesItemAdapter
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.InsertItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.MergeColumnsItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.SetColumnRemarksItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.SetTableRemarksItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.TagDatabaseItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.UpdateItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddAutoIncrementItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddDefaultValueItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddForeignKeyConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddLookupTableItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddNotNullConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddPrimaryKeyItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.add.AddUniqueConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateIndexItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateProcedureItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateSequenceItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.create.CreateViewItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropAllForeignKeyConstraintsItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropColumnItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropDefaultValueItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropForeignKeyConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropIndexItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropNotNullConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropPrimaryKeyItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropProcedureItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropSequenceItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropTableItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropUniqueConstraintItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.drop.DropViewItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.CustomChangeItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.DeleteItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.EmptyChangeSetItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.LoadDataItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.LoadUpdateDataItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.ModifyDataTypeItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.SqlFileItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other.SqlItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameColumnItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameSequenceItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameTableItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.rename.RenameViewItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root.IncludeAllItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root.IncludeItem
import com.intellij.jpb.liquibase.toolwindow.palette.liquibase.root.PropertyItem
import com.intellij.jpb.ui.toolwindow.palette.PaletteContributor
import com.intellij.jpb.ui.toolwindow.palette.PaletteModelResolveSession
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.liquibase.common.action.DiffChangesItem
import com.intellij.liquibase.common.action.InitChangesItem
import com.intellij.liquibase.common.icons.LiquibaseCommonIcons

/**
 * Holds no state of its own; both overrides read only the session or the companion's shared list,
 * so every instance behaves the same.
 */
class LiquibasePaletteType : PaletteContributor {
    /**
     * Only the session's PSI file is checked; the rest of the session plays no part in the
     * decision.
     */
    override fun accepts(session: PaletteModelResolveSession): Boolean =
        LiquibaseConstant.isLiquibaseChangeLog(session.psiFile)

    /**
     * sorted() returns a new list in Item's natural ordering, so the grouping in
     * JPA_LIQUIBASE_ITEMS never reaches the palette and the shared list itself stays unchanged.
     * Kotlin's sorted is stable, so items that compare equal keep their list order. Contributor
     * items are ordered by the same rule, which mixes them in among the built-ins instead of
     * leaving them at the end. The sort runs again on each call.
     */
    override fun findItems(session: PaletteModelResolveSession): List<Item> = JPA_LIQUIBASE_ITEMS.sorted()

    /**
     * Companion values are created once, when the class is initialized, so every session and every
     * instance of this class gets the same item objects.
     */
    companion object {
        // Built once and never rebuilt, so a contributor registered after the companion is
        // initialized is not in this list. The commented groups only order the source, because
        // findItems sorts the list. Four constructors take an icon from LiquibaseCommonIcons, and
        // IncludeItem and IncludeAllItem share the same one. DiffChangesItem and InitChangesItem
        // come from the common action package and are wrapped in InitDiffChangesItemAdapter
        // instead of being listed directly. The plus operator does no deduplication, so an item a
        // contributor also returns shows up twice.
        val JPA_LIQUIBASE_ITEMS: List<Item> = listOf(
            //create
            CreateViewItem(),
            CreateIndexItem(),
            CreateSequenceItem(),
            CreateProcedureItem(),

            //add
            AddAutoIncrementItem(),
            AddDefaultValueItem(),
            AddNotNullConstraintItem(),
            AddPrimaryKeyItem(),
            AddUniqueConstraintItem(),
            AddForeignKeyConstraintItem(),
            AddLookupTableItem(),

            //drop
            DropAllForeignKeyConstraintsItem(),
            DropColumnItem(),
            DropDefaultValueItem(),
            DropForeignKeyConstraintItem(),
            DropIndexItem(),
            DropNotNullConstraintItem(),
            DropPrimaryKeyItem(),
            DropProcedureItem(),
            DropSequenceItem(),
            DropTableItem(),
            DropUniqueConstraintItem(),
            DropViewItem(),

            //rename
            RenameColumnItem(),
            RenameTableItem(),
            RenameViewItem(),
            RenameSequenceItem(),

            //other
            CustomChangeItem(),
            DeleteItem(),
            LoadDataItem(),
            LoadUpdateDataItem(),
            ModifyDataTypeItem(),
            SqlItem(LiquibaseCommonIcons.Sql),
            SqlFileItem(LiquibaseCommonIcons.SqlFile),
            IncludeItem(LiquibaseCommonIcons.Include),
            IncludeAllItem(LiquibaseCommonIcons.Include),
            PropertyItem(),
            EmptyChangeSetItem(),

            AddColumnItem(),
            CreateTableItem(),
            InsertItem(),
            UpdateItem(),
            InitDiffChangesItemAdapter(DiffChangesItem()),
            InitDiffChangesItemAdapter(InitChangesItem()),
            AlterSequenceItem(),

            MergeColumnsItem(),
            SetTableRemarksItem(),
            SetColumnRemarksItem(),

            TagDatabaseItem()
        ) + LiquibasePaletteItemsContributor.items()
    }
}
