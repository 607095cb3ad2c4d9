package com.intellij.jpb.liquibase.toolwindow.palette.liquibase;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.TextAccessor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.textCompletion.TextFieldWithCompletion;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path field for changelog tags (include, loadData, sqlFile, ...): completes paths relative to the changelog's
 * folder or to the source root, as the "relative to changelog file" box made by this field says.
 */
public class LiquibaseFileAutoCompletionField extends JPanel implements TextAccessor {
  private final Project project;
  private final @Nullable XmlTag changelogXmlTag;
  private final boolean chooseFiles;
  private final LiquibaseFileCompletionProvider provider;
  private final TextFieldWithCompletion field;

  public LiquibaseFileAutoCompletionField(@NotNull Project project, @Nullable XmlTag changelogXmlTag, boolean chooseFiles) {
    super(new BorderLayout());
    this.project = project;
    this.changelogXmlTag = changelogXmlTag;
    this.chooseFiles = chooseFiles;
    provider = new LiquibaseFileCompletionProvider(project, changelogXmlTag);
    field = new TextFieldWithCompletion(project, provider, "", true, true, false, false);
    add(field, BorderLayout.CENTER);
  }

  public @NotNull LiquibaseFileCompletionProvider getProvider() {
    return provider;
  }

  public @NotNull TextFieldWithCompletion getField() {
    return field;
  }

  @Override
  public @NotNull String getText() {
    return field.getText();
  }

  @Override
  public void setText(@Nullable String text) {
    field.setText(text);
  }

  /** Whether files (not only folders) are chosen. */
  public boolean isChooseFiles() {
    return chooseFiles;
  }

  public String @NotNull [] getAvailableFileExtensions() {
    return provider.getAvailableFileExtensions().toArray(new String[0]);
  }

  /** Completion offers folders and only the files with these extensions. */
  public void setAvailableFileExtensions(String @NotNull [] extensions) {
    provider.getAvailableFileExtensions().clear();
    provider.getAvailableFileExtensions().addAll(Arrays.asList(extensions));
  }

  public void setAvailableFileExtensions(@NotNull String extension) {
    setAvailableFileExtensions(new String[]{extension});
  }

  /** The "relative to changelog file" box; completion follows its state. */
  public @NotNull JBCheckBox createRelativeToChangelogFileField() {
    JBCheckBox box = new JBCheckBox();
    box.addItemListener(e -> provider.setRelativeToChangeLogFile(box.isSelected()));
    return box;
  }

  /**
   * The path to write: as typed, with "\" as "/"; an absolute path is made relative to the changelog's folder
   * (when relative) or to the source root that holds it.
   */
  public @NotNull String getCompletedPath(boolean relativeToChangelogFile) {
    String text = getText().trim().replace('\\', '/');
    if (text.isEmpty() || !Path.of(text).isAbsolute() || changelogXmlTag == null) return text;
    VirtualFile changelog = changelogXmlTag.getContainingFile() == null ? null : changelogXmlTag.getContainingFile().getVirtualFile();
    if (changelog == null) return text;
    VirtualFile base = relativeToChangelogFile ? changelog.getParent() : ProjectFileIndex.getInstance(project).getSourceRootForFile(changelog);
    if (base == null) return text;
    return base.toNioPath().relativize(Path.of(text)).toString().replace('\\', '/');
  }
}
