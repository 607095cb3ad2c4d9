// Stand-in for the IntelliJ Platform's ClassBrowser: a browse listener whose chooser is a class chooser; the
// field gets the chosen class's qualified name.
package com.intellij.execution.ui;

import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.ide.util.ClassFilter;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeJavaClassChooserDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ClassBrowser<T extends JComponent> extends BrowseModuleValueActionListener<T> {
  private final String title;

  public ClassBrowser(@NotNull Project project, @NotNull String title) {
    super(project);
    this.title = title;
  }

  protected abstract ClassFilter.ClassFilterWithScope getFilter();

  protected abstract @Nullable PsiClass findClass(String className);

  protected TreeClassChooser createClassChooser(ClassFilter.ClassFilterWithScope classFilter) {
    return new TreeJavaClassChooserDialog(title, getProject(), classFilter.getScope(), classFilter, null, findClass(getText()), false);
  }

  @Override
  protected @Nullable String showDialog() {
    TreeClassChooser chooser = createClassChooser(getFilter());
    chooser.showDialog();
    PsiClass selected = chooser.getSelected();
    return selected == null ? null : selected.getQualifiedName();
  }

  /** Offers the classes of the module the selector gives (with its libraries), or of the project without one. */
  public static class AppClassBrowser<T extends JComponent> extends ClassBrowser<T> {
    private final Computable<? extends Module> moduleSelector;

    public AppClassBrowser(@NotNull Project project, @NotNull Computable<? extends Module> moduleSelector) {
      super(project, "Choose Class");
      this.moduleSelector = moduleSelector;
    }

    @Override
    protected ClassFilter.ClassFilterWithScope getFilter() {
      Module module = moduleSelector.compute();
      GlobalSearchScope scope = module == null ? GlobalSearchScope.allScope(getProject()) : GlobalSearchScope.moduleWithLibrariesScope(module);
      return new ClassFilter.ClassFilterWithScope() {
        @Override
        public GlobalSearchScope getScope() {
          return scope;
        }

        @Override
        public boolean isAccepted(@NotNull PsiClass aClass) {
          // This stub accepts every class, while the IntelliJ Platform's application class browser
          // offers only classes that have a main method.
          return true;
        }
      };
    }

    @Override
    protected @Nullable PsiClass findClass(String className) {
      return className == null ? null : JavaPsiFacade.getInstance(getProject()).findClass(className, getFilter().getScope());
    }
  }
}
