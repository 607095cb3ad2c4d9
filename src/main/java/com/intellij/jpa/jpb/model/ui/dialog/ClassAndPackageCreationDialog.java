package com.intellij.jpa.jpb.model.ui.dialog;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.core.util.DirectoryUtil;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpa.jpb.model.ui.component.LanguageRadioButtonPanel;
import com.intellij.jpa.jpb.model.ui.component.SPackageNameReferenceEditorCombo;
import com.intellij.jpa.jpb.model.ui.component.SourceRootField;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.components.JBTextField;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that creates a class: its name, its package and the source root it goes to, and the
 * language when the project can have Kotlin. Subclasses put their own rows before the package row
 * in {@link #setupTopPanel()} (the class name row included) or around {@code super.setupComponents()}.
 * OK is refused while the class name or the package is invalid, or the class already exists.
 */
public abstract class ClassAndPackageCreationDialog<T> extends StudioElementCreationGridDialog<T> {
  private static final String PACKAGE_ROW = "PACKAGE";
  private static final String SOURCE_ROOT_ROW = "SOURCE_ROOT";
  private static final String LANGUAGE_ROW = "LANGUAGE";

  protected final JBTextField classNameField = new JBTextField();
  protected SPackageNameReferenceEditorCombo targetPackageField;
  protected SourceRootField sourceRootField;
  protected List<VirtualFile> suitableDestinationSourceRoots;
  private final LanguageRadioButtonPanel myLanguageRadioButtonPanel;
  private boolean myAddSeparator = true;

  protected ClassAndPackageCreationDialog(@NotNull Project project, @NotNull PsiDirectory directory, @NotNull String title) {
    super(project, directory, title);
    myLanguageRadioButtonPanel = new LanguageRadioButtonPanel(project);
    suitableDestinationSourceRoots = productionSourceRoots(project);
  }

  /** The project's source roots that hold production code. */
  private static List<VirtualFile> productionSourceRoots(Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    List<VirtualFile> roots = new ArrayList<>();
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentSourceRoots()) {
      if (!index.isInTestSourceContent(root)) roots.add(root);
    }
    return roots;
  }

  public @NotNull String getClassName() {
    return classNameField.getText().trim();
  }

  public void setClassName(@NotNull String className) {
    classNameField.setText(className);
  }

  /** Whether a "Class" separator heads the rows. */
  /** A disabled name field keeps the name given (e.g. the unresolved name a fix creates a class for). */
  public void setClassNameEnabled(boolean enabled) {
    classNameField.setEnabled(enabled);
  }

  public boolean isAddSeparator() {
    return myAddSeparator;
  }

  public void setAddSeparator(boolean addSeparator) {
    myAddSeparator = addSeparator;
  }

  /** The subclass's rows above the package row. */
  protected void setupTopPanel() {
  }

  @Override
  protected void setupComponents() {
    if (myAddSeparator) {
      getMainPanel().add(new TitledSeparator(JpaBuddyBundle.message("separator.class")), new CC().width("100%").spanX().growX().pushX().wrap());
    }
    setupTopPanel();
    targetPackageField = new SPackageNameReferenceEditorCombo(findPackageName(), project, getPackageRecentKey(), getPackageChooserDialogCaption());
    suitableDestinationSourceRoots = SourceRootField.filterSourceRoots(suitableDestinationSourceRoots, project, checkModuleForSourceRoot());
    sourceRootField = new SourceRootField(project, suitableDestinationSourceRoots, directory);
    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.packageName"), targetPackageField, PACKAGE_ROW);
    addComponent(JpaModelBundle.messageWithColon("source.root"), sourceRootField, SOURCE_ROOT_ROW);
    // One root needs no choice.
    setVisible(SOURCE_ROOT_ROW, suitableDestinationSourceRoots.size() > 1);
    if (hasExtraPaddingComponents()) getMainPanel().add(new JComponent() { }, new CC().height("8px").spanX().wrap());
  }

  /** Adds the language row when the project can have Kotlin. */
  protected void addLanguageSelectIfNeeded() {
    if (myLanguageRadioButtonPanel.shouldBeAdded() && !getRows().containsKey(LANGUAGE_ROW)) {
      addComponent(JpaModelBundle.messageWithColon("source.language"), myLanguageRadioButtonPanel, LANGUAGE_ROW);
    }
  }

  public @NotNull LanguageRadioButtonPanel getLanguageRadioButtonPanel() {
    return myLanguageRadioButtonPanel;
  }

  /** The language to write the class in: the chosen one when the choice is shown, else Java. */
  public @NotNull SourceLanguage getGenerationLanguage() {
    if (getRows().containsKey(LANGUAGE_ROW) && myLanguageRadioButtonPanel.isVisible()) return myLanguageRadioButtonPanel.sourceLanguage();
    return SourceLanguage.JAVA;
  }

  /** The package the package field starts with: that of the directory the creation started from. */
  protected @NotNull String findPackageName() {
    VirtualFile dir = directory.getVirtualFile();
    VirtualFile root = ProjectFileIndex.getInstance(project).getSourceRootForFile(dir);
    if (root == null || root.equals(dir)) return "";
    String rootPath = root.getPath();
    String dirPath = dir.getPath();
    return dirPath.startsWith(rootPath + "/") ? dirPath.substring(rootPath.length() + 1).replace('/', '.') : "";
  }

  public @NotNull String getPackageName() {
    return targetPackageField == null ? findPackageName() : targetPackageField.getText().trim();
  }

  /** The directory of the chosen package under the chosen source root, created when missing. */
  public @NotNull PsiDirectory getSelectedDirectory() {
    PsiDirectory root = null;
    SourceRootField.SourceRootItem item = sourceRootField == null ? null : (SourceRootField.SourceRootItem)sourceRootField.getSelectedItem();
    if (item != null) root = item.getDirectory();
    if (root == null) {
      VirtualFile rootFile = ProjectFileIndex.getInstance(project).getSourceRootForFile(directory.getVirtualFile());
      root = rootFile == null ? null : PsiManager.getInstance(project).findDirectory(rootFile);
    }
    if (root == null) return directory;
    return DirectoryUtil.findOrCreatePackageDirectory(root, getPackageName());
  }

  protected @Nullable String getPackageRecentKey() {
    return null;
  }

  protected @NotNull String getPackageChooserDialogCaption() {
    return JpaModelBundle.message("EntityPropertiesPanel.packageSelector.title");
  }

  /** Which modules' source roots the class may go to. */
  protected @NotNull Predicate<Module> checkModuleForSourceRoot() {
    return module -> true;
  }

  /** Whether some space follows the rows. */
  protected boolean hasExtraPaddingComponents() {
    return false;
  }

  /** The problem reported when a class of that name already exists in the package. */
  protected @NotNull String getClassNameErrorMessage() {
    return JpaModelBundle.message("class.name.validation.error");
  }

  /** The name, or the name followed by 1, 2, ..., that no class in the package has yet. */
  public @NotNull String generateUniqueName(@Nullable String packageName, @NotNull String name) {
    String candidate = name;
    for (int i = 1; classExists(packageName, candidate); i++) candidate = name + i;
    return candidate;
  }

  private boolean classExists(@Nullable String packageName, @NotNull String className) {
    if (className.isEmpty()) return false;
    String fqn = StringUtil.isEmpty(packageName) ? className : packageName + "." + className;
    return JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.projectScope(project)) != null;
  }

  /** A problem when the package name is not a valid qualified name (empty is the default package). */
  protected @Nullable ValidationInfo validatePackage(@Nullable String packageName, @Nullable JComponent component) {
    if (StringUtil.isEmpty(packageName) || PsiNameHelper.getInstance(project).isQualifiedName(packageName)) return null;
    return new ValidationInfo(JpaModelBundle.message("invalid.package.name"), component);
  }

  /** A problem when a class of that name already exists in the package. */
  protected @Nullable ValidationInfo validateElementUniqueness(@Nullable String packageName, @Nullable String className, @NotNull String message,
                                                              @Nullable JComponent component) {
    return className != null && classExists(packageName, className) ? new ValidationInfo(message, component) : null;
  }

  @Override
  protected @NotNull List<ValidationInfo> doValidateAll() {
    List<ValidationInfo> result = new ArrayList<>(super.doValidateAll());
    if (classNameField.isVisible()) {
      String className = getClassName();
      if (!PsiNameHelper.getInstance(project).isIdentifier(className)) {
        result.add(new ValidationInfo(JpaModelBundle.message("invalid.class.name"), classNameField));
      }
      else {
        ValidationInfo unique = validateElementUniqueness(getPackageName(), className, getClassNameErrorMessage(), classNameField);
        if (unique != null) result.add(unique);
      }
    }
    ValidationInfo packageInfo = validatePackage(getPackageName(), targetPackageField);
    if (packageInfo != null) result.add(packageInfo);
    if (getRows().containsKey(LANGUAGE_ROW) && myLanguageRadioButtonPanel.getSelectedItem() == null) {
      result.add(new ValidationInfo(JpaModelBundle.message("Validation.language.null"), myLanguageRadioButtonPanel));
    }
    return result;
  }

  @Override
  protected void doOKAction() {
    if (targetPackageField != null) targetPackageField.updateRecents();
    super.doOKAction();
  }

  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    return classNameField;
  }
}
