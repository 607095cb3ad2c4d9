/*
 * Edits an entity's parent as a choice of fully qualified class names. The options come from the
 * project's entities and the base entities, filtered so that the entity can't extend itself or its
 * subclasses and so that embeddables don't mix with other entities. Each option is drawn as a
 * simple name followed by the package. Choosing a value resolves the class and updates parent,
 * inheritance type and table on the entity model, which the base item then commits.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed;

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.ClassUtil;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;

import java.util.Collection;
import java.util.LinkedHashSet;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParentEntityItem extends EntityItem<String> implements OptionsTableItem<String> {
  private final EntitySearch entitySearch;

  public ParentEntityItem(Project project,
                          EntityPsi model) {
    super(project, model);
    entitySearch = EntitySearch.getInstance(project);
  }

  @Override
  public @NotNull String getName() {
    return JpaModelBundle.message("EntityPropertiesPanel.parent");
  }

  @Override
  public @Nullable String getValue_() {
    return getEntity().getParentFqn();
  }

  @Override
  protected void setValueAndCommitToPsi(@NotNull EntityModel entityModel, @Nullable String value) {
    // The table starts as the class's current table or, if it has none, a name generated from the
    // class name. Every path ends by writing it back, except the one for a class that isn't found.
    String tableName = EntityUtil.getTable(model.getPsiClass(), false);
    if (tableName == null){
      tableName = EntityDesignHelper.getInstance(project).generateTableName(model.getClassName());
    }
    // An empty or null choice removes the parent and keeps the table.
    if (StringUtil.isEmpty(value)) {
      entityModel.setParent(null);
    } else {
      PsiClass c = entitySearch.findByQualifiedName(value);
      // Returning here leaves both parent and table unchanged in the model, but the caller still
      // commits the model afterwards.
      if (c == null) {
        HNotificationManager.getInstance(this.project)
          .showNotification(JpaBuddyBundle.message("notification.content.class.not.found.or.it.not.entity", value));
        return;
      }
      EntityPsi entityPsi = EntityPsi.getInstance(c);
      Entity rootEntity = EntityDesignHelper.getHierarchyRoot(entityPsi);
      // Joining a hierarchy whose root is not a mapped superclass clears this entity's own
      // inheritance type. If the root's inheritance is SINGLE_TABLE or unset, the table computed
      // above is dropped as well.
      if (rootEntity != null && !rootEntity.isMappedSuperclass()) {
        // single-table hierarchies keep no table of their own
        if (rootEntity.getInheritanceType() == Entity.InheritanceType.SINGLE_TABLE
            || rootEntity.getInheritanceType() == null) {
          tableName = null;
        }
        entityModel.setInheritanceType(null);
      }
      entityModel.setParent(entityPsi);
    }
    entityModel.setTable(tableName);
  }

  @Override
  public LinkedHashSet<String> getOptions() {
    return calculateOptions();
  }

  private @NotNull LinkedHashSet<String> calculateOptions() {
    EntitySearch entitySearch = EntitySearch.getInstance(project);
    LinkedHashSet<String> result = new LinkedHashSet<>();

    // The leading null stands for no parent. LinkedHashSet keeps insertion order, so project
    // entities come next and base entities follow. A name found in both lists keeps its first
    // position.
    result.add(null);

    fillEntityMap(entitySearch.getProjectEntities(), result);
    fillEntityMap(entitySearch.getBaseEntities(), result);
    return result;
  }

  private void fillEntityMap(Collection<PsiClass> entities, LinkedHashSet<String> result) {
    // Excludes the entity itself and any class inheriting from it, either of which would make the
    // hierarchy loop. A non-embeddable entity accepts only non-embeddables, and an embeddable
    // accepts only classes that are both a mapped superclass and embeddable. Each batch is sorted
    // by simple class name.
    StreamEx.of(entities).filter(psiClass -> !psiClass.isInheritor(model.getPsiClass(), true) && !psiClass.equals(model.getPsiClass()))
      .map(EntityPsi::getInstance).filter(it -> (!this.getEntity().isEmbeddable() && !it.isEmbeddable())||
                                                (this.getEntity().isEmbeddable() && it.isMappedSuperclass() && it.isEmbeddable()) )
      .map(EntityPsi::getFqn).nonNull().sortedBy(ClassUtil::extractClassName)
      .forEach(result::add);
  }

  @Override
  public boolean isCustomizeProcessTableRender() {
    return true;
  }

  @Override
  public void customizeCellRenderer(@NotNull SimpleColoredComponent coloredComponent, @NotNull String value) {
    // For example, a.b.Order is drawn as Order followed by a.b in grey.
    coloredComponent.append(ClassUtil.extractClassName(value), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    coloredComponent.append(" " + ClassUtil.extractPackageName(value), SimpleTextAttributes.GRAY_ATTRIBUTES);
  }
}
