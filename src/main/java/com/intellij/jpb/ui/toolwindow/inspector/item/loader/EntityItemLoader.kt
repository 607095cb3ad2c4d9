/*
 * Builds the grouped property-table rows the inspector shows for an entity class, choosing groups
 * by the kind of class and its inheritance setup. The basic group always comes first. Table,
 * inheritance, auditing and listener groups are built only for non-embeddable classes. A Lombok
 * group follows when the project uses Lombok and the class is a source PsiClassImpl. The order of
 * the items.add calls fixes the order of the groups in the table.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item.loader

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.indexing.LombokService
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupImpl
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.EntityListenersGroupItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.AuditedEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.CatalogEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ClassNameModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ClassPackageModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.DiscriminatorColNameEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.DiscriminatorEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.DiscriminatorLengthEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.DiscriminatorTypeEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem.EntityInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.InheritanceTypeEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokAllArgsConstructorEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokBuilderEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokGetterEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokNoArgsConstructorEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokSetterEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokSuperBuilderEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.LombokToStringEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.NameEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.ParentEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.PrimaryKeyJoinColDefinitionEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.PrimaryKeyJoinColNameEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.SchemaEntityItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.TableEntityItem
import com.intellij.psi.impl.source.PsiClassImpl
import kotlin.reflect.KClass

class EntityItemLoader : InspectorItemLoader<EntityInspectorModel>() {

    override val modelClass: KClass<EntityInspectorModel>
        get() = EntityInspectorModel::class

    override fun getItems(model: EntityInspectorModel): List<PTableItem<*>> {
        val entity = model.entity()
        // The project is taken from the entity's PSI class and is shared by every row created
        // below.
        val project = entity.psiClass.project
        val items = mutableListOf<PTableItem<*>>()
        val basicGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.basic"))
        basicGroup.addChild(ClassPackageModelItem(project, model))
        basicGroup.addChild(ClassNameModelItem(project, model))
        // Only persistent entities get the entity-name and table-name rows. tableGroup is created
        // beforehand so that schema and catalog rows can still join it later.
        val isPersistentEntity = entity.isPersistentEntity()
        val tableGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.table"))
        if (isPersistentEntity) {
            basicGroup.addChild(NameEntityItem(project, entity))
            tableGroup.addChild(TableEntityItem(project, entity))
        }
        basicGroup.addChild(ParentEntityItem(project, entity))
        val jpabGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.jpa.buddy"))
        val inheritanceGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.inheritance"))

        // The basic group is added before any condition, so every class shows it.
        items.add(basicGroup)
        // Embeddable classes skip this whole block and can receive only the basic group and
        // possibly the Lombok group.
        if (!entity.isEmbeddable()) {
            // A mapped superclass keeps the table group but gets no schema or catalog rows.
            if (!entity.isMappedSuperclass()) {
                tableGroup.addChild(SchemaEntityItem(project, entity))
                tableGroup.addChild(CatalogEntityItem(project, entity))
            }
            items.add(tableGroup)
            val inheritanceTypeEntityItem = InheritanceTypeEntityItem(project, entity)
            inheritanceGroup.addChild(inheritanceTypeEntityItem)
            val closestPersistentParent = EntityDesignHelper.getPersistentParent(entity)
            val hierarchyRoot = EntityDesignHelper.getHierarchyRoot(entity)
            // The strategy comes from the hierarchy root when one is found, otherwise from the
            // entity itself. It may be null when no strategy is declared.
            val inheritanceType = if (hierarchyRoot != null) hierarchyRoot.inheritanceType else entity.inheritanceType
            // only the hierarchy root defines the inheritance strategy
            inheritanceTypeEntityItem.setEditable(entity == hierarchyRoot)
            // Root case, with no persistent parent. Because && binds tighter than ||, the
            // null-strategy branch needs both a persistent child and a class that is not a mapped
            // superclass. Example: a root with no declared strategy and one persistent subclass
            // gets all four discriminator rows, while a TABLE_PER_CLASS root gets none.
            if (closestPersistentParent == null &&
                (inheritanceType == Entity.InheritanceType.SINGLE_TABLE || inheritanceType == Entity.InheritanceType.JOINED ||
                        inheritanceType == null && EntityDesignHelper.existPersistentChild(entity, project) && !entity.isMappedSuperclass())) {
                inheritanceGroup.addChild(DiscriminatorColNameEntityItem(project, entity))
                inheritanceGroup.addChild(DiscriminatorTypeEntityItem(project, entity))
                inheritanceGroup.addChild(DiscriminatorEntityItem(project, entity))
                inheritanceGroup.addChild(DiscriminatorLengthEntityItem(project, entity))
            }
            // Subclass case: only the discriminator value row is added, plus the two
            // primary-key-join-column rows under JOINED. A JOINED subclass therefore shows three
            // inheritance rows after the type row.
            if (closestPersistentParent != null) {
                inheritanceGroup.addChild(DiscriminatorEntityItem(project, entity))
                if (inheritanceType == Entity.InheritanceType.JOINED) {
                    inheritanceGroup.addChild(PrimaryKeyJoinColNameEntityItem(project, entity))
                    inheritanceGroup.addChild(PrimaryKeyJoinColDefinitionEntityItem(project, entity))
                }
            }
            if (inheritanceGroup.children.isNotEmpty()) {
                items.add(inheritanceGroup)
            }

            // The auditing group appears only when the project uses Hibernate Envers.
            if (JpaUtils.isHibernateEnversProject(project)) {
                val enversAuditGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.hibernate.envers"))
                enversAuditGroup.addChild(AuditedEntityItem(project, entity))
                items.add(enversAuditGroup)
            }

            // The listeners group is added for every non-embeddable class, with no emptiness
            // check.
            val listenersGroup = EntityListenersGroupItem(project, entity)
            items.add(listenersGroup)
        }
        // This check sits outside the embeddable block, so embeddables can get Lombok rows too.
        if (LombokService.getInstance(project).isLombokProject() && entity.psiClass is PsiClassImpl) {
            val lombokGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.lombok"))
            lombokGroup.addChild(LombokGetterEntityItem(project, entity))
            lombokGroup.addChild(LombokSetterEntityItem(project, entity))
            lombokGroup.addChild(LombokBuilderEntityItem(project, entity))
            // The SuperBuilder row is checked against the model's PSI element and sits between the
            // builder and constructor rows.
            if (JpaUtils.isLombokSuperBuilderAvailable(model.psiElement)) {
                lombokGroup.addChild(LombokSuperBuilderEntityItem(project, entity))
            }
            lombokGroup.addChild(LombokAllArgsConstructorEntityItem(project, entity))
            lombokGroup.addChild(LombokNoArgsConstructorEntityItem(project, entity))
            lombokGroup.addChild(LombokToStringEntityItem(project, entity))
            items.add(lombokGroup)
        }
        if (jpabGroup.children.isNotEmpty()) {
            items.add(jpabGroup)
        }
        return items
    }

}
