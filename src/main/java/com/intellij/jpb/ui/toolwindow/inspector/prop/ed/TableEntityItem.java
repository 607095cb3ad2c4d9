/*
 * Edits an entity's table name. On each resolve it also records the name declared in the @Table
 * annotation and the physical table name, which callers read through the two getters.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.ed;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TableEntityItem extends EntityItem<String> {
  /**
   * Both fields hold the results of the most recent resolveValue call and are null before the
   * first one.
   */
  private String annotationName = null;
  private String tableName = null;

  public TableEntityItem(Project project,
                         EntityPsi model) {
    super(project, model);
  }

  @Override
  public @NotNull String getName() {
    return JpaModelBundle.message("EntityPropertiesPanel.table");
  }

  /**
   * Overrides the base setter. The name goes straight to EntityWriter.setTableName inside a write
   * command, so neither the default-to-null mapping nor commitEntityToPsi is used.
   */
  @Override
  public void setValue_(@Nullable String value) {
    WriteCommandAction.writeCommandAction(this.project).run(() ->
             EntityWriter.getInstance(model.getPsiElement()).setTableName(getEntity(), value));
  }

  @Override
  public @Nullable String getValue_() {
    return getEntity().getTable();
  }

  @Override
  public PTableItem<String> resolveValue() {
    final PTableItem<String> item = super.resolveValue();
    final PsiClass psiClass = model.getPsiClass();
    final PsiAnnotation tableAnnotation = psiClass.getAnnotation(
                                JpaEntityAnnotation.Table.getFqn(this.project, ModuleUtilCore.findModuleForPsiElement(psiClass)));
    // If the annotation is absent, annotationName keeps whatever an earlier resolve stored.
    if (tableAnnotation != null){
      this.annotationName = AnnotationUtil.getDeclaredStringAttributeValue(tableAnnotation, "name");
    }
    // Uses the cached value when there is one, otherwise the name derived from the entity, and
    // then converts it with the project's physical naming strategy.
    String fullTableName = item.getCachedValue() != null ? item.getCachedValue() : EntityDesignHelper.getTableName(model.entity());
    this.tableName = PhysicalNamingStrategy.getInstance(this.project).toTableName(fullTableName);
    return item;
  }

  public String getAnnotationName() {
    return annotationName;
  }

  public String getTableName() {
    return tableName;
  }
}
