package com.intellij.jpb.liquibase.toolwindow.palette.liquibase;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.TextAccessor;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the Liquibase palette dialogs: on OK the dialog commits its change into the changelog and
 * remembers the last tag it added, to which the palette item then navigates.
 */
public abstract class LiquibaseDialog extends DialogWrapper {
  private final Project project;
  private SmartPsiElementPointer<XmlTag> lastAddedTag;

  protected LiquibaseDialog(@NotNull Project project) {
    super(project);
    this.project = project;
  }

  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public void init() {
    super.init();
  }

  /** The Liquibase name of the change (e.g. "create-table"), used in command names; none by default. */
  public @Nullable String getLiquibaseHelp() {
    return null;
  }

  /** Writes the dialog's change into the changelog. */
  public abstract void commit();

  @Override
  protected void doOKAction() {
    commit();
    super.doOKAction();
  }

  /** An error at the field when its text is blank. */
  protected ValidationInfo validateRequiredField(@NotNull TextAccessor field, @NotNull String name) {
    if (!field.getText().isBlank()) return null;
    return new ValidationInfo(JpaBuddyBundle.message("field.required", name), field instanceof JComponent component ? component : null);
  }

  /** Adds an empty child tag of that name at the end (or as the first) of the parent, and remembers it. */
  protected @NotNull XmlTag addSubTag(@NotNull XmlTag parent, @NotNull String name, boolean first) {
    XmlTag tag = parent.addSubTag(XmlElementFactory.getInstance(project).createTagFromText("<" + name + "/>"), first);
    setLastAddedTag(tag);
    return tag;
  }

  protected @NotNull XmlTag addSubTag(@NotNull XmlTag parent, @NotNull String name) {
    return addSubTag(parent, name, false);
  }

  public @Nullable SmartPsiElementPointer<XmlTag> getLastAddedTag() {
    return lastAddedTag;
  }

  protected void setLastAddedTag(@Nullable XmlTag tag) {
    lastAddedTag = tag == null ? null : SmartPointerManager.createPointer(tag);
  }
}
