// Stand-in for the IntelliJ Platform's SmartPointerManager: makes SmartPsiElementPointers. Elements here keep
// their identity across edits, so a pointer holds the element and answers null once it is no longer valid.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SmartPointerManager {
  private final Project project;

  private SmartPointerManager(Project project) {
    this.project = project;
  }

  /**
   * A new manager on every call in this stub; the platform returns the single project service.
   */
  public static @NotNull SmartPointerManager getInstance(@NotNull Project project) {
    return new SmartPointerManager(project);
  }

  public static <E extends PsiElement> @NotNull SmartPsiElementPointer<E> createPointer(@NotNull E element) {
    return new Pointer<>(element);
  }

  public @NotNull <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(@NotNull E element) {
    return new Pointer<>(element);
  }

  /**
   * The containing file is ignored in this stub; the platform uses it for the pointer.
   */
  public @NotNull <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(@NotNull E element, PsiFile containingFile) {
    return new Pointer<>(element);
  }

  /**
   * Does nothing here; the platform stops tracking the pointer.
   */
  public void removePointer(@NotNull SmartPsiElementPointer<?> pointer) {
  }

  public boolean pointToTheSameElement(@NotNull SmartPsiElementPointer<?> pointer1, @NotNull SmartPsiElementPointer<?> pointer2) {
    return pointer1.getElement() == pointer2.getElement();
  }

  private static final class Pointer<E extends PsiElement> implements SmartPsiElementPointer<E> {
    private final E element;
    private final Project project;

    Pointer(E element) {
      this.element = element;
      this.project = element.getProject();
    }

    @Override
    public @Nullable E getElement() {
      return element.isValid() ? element : null;
    }

    @Override
    public @NotNull Project getProject() {
      return project;
    }

    @Override
    public @Nullable VirtualFile getVirtualFile() {
      PsiFile file = getContainingFile();
      return file == null ? null : file.getVirtualFile();
    }

    @Override
    public @Nullable PsiFile getContainingFile() {
      E e = getElement();
      return e == null ? null : e instanceof PsiFile f ? f : e.getContainingFile();
    }

    @Override
    public @Nullable TextRange getRange() {
      E e = getElement();
      return e == null ? null : e.getTextRange();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Pointer<?> other && other.element == element;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(element);
    }

    @Override
    public String toString() {
      return "Pointer(" + element + ")";
    }
  }
}
