// Stand-in for the IntelliJ Platform's PsiTreeUtil: walks of the PSI tree (parents, children, siblings, descendants).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  @Contract("null, _ -> null")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  @Contract("null, _, _ -> null")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    PsiElement current = strict ? element.getParent() : element;
    while (current != null) {
      if (aClass.isInstance(current)) return aClass.cast(current);
      if (current instanceof PsiFile) return null;
      current = current.getParent();
    }
    return null;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                                   @NotNull Class<? extends PsiElement> @NotNull ... stopAt) {
    if (element == null) return null;
    PsiElement current = strict ? element.getParent() : element;
    while (current != null) {
      if (aClass.isInstance(current)) return aClass.cast(current);
      for (Class<? extends PsiElement> stop : stopAt) if (stop.isInstance(current)) return null;
      if (current instanceof PsiFile) return null;
      current = current.getParent();
    }
    return null;
  }

  @SafeVarargs
  public static @Nullable PsiElement getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends PsiElement> @NotNull ... classes) {
    if (element == null) return null;
    for (PsiElement current = element.getParent(); current != null; current = current.getParent()) {
      for (Class<? extends PsiElement> aClass : classes) if (aClass.isInstance(current)) return current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  @SafeVarargs
  public static @Nullable PsiElement getNonStrictParentOfType(@Nullable PsiElement element, @NotNull Class<? extends PsiElement> @NotNull ... classes) {
    for (PsiElement current = element; current != null; current = current.getParent()) {
      for (Class<? extends PsiElement> aClass : classes) if (aClass.isInstance(current)) return current;
      if (current instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getTopmostParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    T answer = getParentOfType(element, aClass);
    while (answer != null) {
      T next = getParentOfType(answer, aClass);
      if (next == null) break;
      answer = next;
    }
    return answer;
  }

  public static <T extends PsiElement> @Nullable T getContextOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    PsiElement current = strict ? element.getContext() : element;
    while (current != null && !aClass.isInstance(current)) {
      if (current instanceof PsiFile) return null;
      current = current.getContext();
    }
    return current == null ? null : aClass.cast(current);
  }

  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement current = strict ? element.getParent() : element; current != null; current = current.getParent()) {
      if (current == ancestor) return true;
      if (current instanceof PsiFile) break;
    }
    return false;
  }

  public static @Nullable PsiElement findCommonParent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    if (element1 == null || element2 == null) return null;
    for (PsiElement current = element1; current != null; current = current.getParent()) {
      if (isAncestor(current, element2, false)) return current;
      if (current instanceof PsiFile) break;
    }
    return null;
  }

  /** The first descendant (depth first, the element itself excluded) of the class. */
  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return findChildOfType(element, aClass, true);
  }

  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (!strict && aClass.isInstance(element)) return aClass.cast(element);
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfType(child, aClass, true);
      if (found != null) return found;
    }
    return null;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T findChildOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T> @NotNull ... classes) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      for (Class<? extends T> aClass : classes) if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfAnyType(child, classes);
      if (found != null) return found;
    }
    return null;
  }

  /** All descendants (the element itself excluded) of the class, in text order. */
  public static <T extends PsiElement> @NotNull Collection<T> findChildrenOfType(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) collect(element, aClass, result);
    return result;
  }

  @SafeVarargs
  public static <T extends PsiElement> @NotNull Collection<T> findChildrenOfAnyType(@Nullable PsiElement element,
                                                                                  @NotNull Class<? extends T> @NotNull ... classes) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement each : collectElements(element, e -> e != element)) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(each)) {
          result.add(aClass.cast(each));
          break;
        }
      }
    }
    return result;
  }

  private static <T extends PsiElement> void collect(PsiElement element, Class<? extends T> aClass, List<T> result) {
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      collect(child, aClass, result);
    }
  }

  /** The direct children of the class, or null when there are none (as the platform answers). */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T @Nullable [] getChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    List<T> result = getChildrenOfTypeAsList(element, aClass);
    return result.isEmpty() ? null : result.toArray((T[])java.lang.reflect.Array.newInstance(aClass, result.size()));
  }

  public static <T extends PsiElement> @NotNull List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    // Walks getChildren(), where the platform walks the sibling chain from getFirstChild() through
    // getNextSibling(); the results differ wherever getChildren() leaves out some of those
    // siblings.
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  public static <T extends PsiElement> @Nullable T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    // The same getChildren() walk as getChildrenOfTypeAsList, where the platform walks the sibling
    // chain from getFirstChild().
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public static PsiElement @NotNull [] collectElements(@Nullable PsiElement element, @NotNull PsiElementFilter filter) {
    List<PsiElement> result = new ArrayList<>();
    if (element != null) walk(element, filter, result);
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @SafeVarargs
  public static <T extends PsiElement> @NotNull Collection<T> collectElementsOfType(@Nullable PsiElement element, @NotNull Class<T> @NotNull ... classes) {
    List<T> result = new ArrayList<>();
    for (PsiElement each : collectElements(element, e -> true)) {
      for (Class<T> aClass : classes) {
        if (aClass.isInstance(each)) {
          result.add(aClass.cast(each));
          break;
        }
      }
    }
    return result;
  }

  private static void walk(PsiElement element, PsiElementFilter filter, List<PsiElement> result) {
    if (filter.isAccepted(element)) result.add(element);
    for (PsiElement child : element.getChildren()) walk(child, filter, result);
  }

  public static boolean processElements(@Nullable PsiElement element, @NotNull java.util.function.Predicate<? super PsiElement> processor) {
    if (element == null) return true;
    if (!processor.test(element)) return false;
    for (PsiElement child : element.getChildren()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  @SafeVarargs
  public static @Nullable PsiElement skipSiblingsBackward(@Nullable PsiElement element, @NotNull Class<? extends PsiElement> @NotNull ... elementClasses) {
    if (element == null) return null;
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (!isInstance(e, elementClasses)) return e;
    }
    return null;
  }

  @SafeVarargs
  public static @Nullable PsiElement skipSiblingsForward(@Nullable PsiElement element, @NotNull Class<? extends PsiElement> @NotNull ... elementClasses) {
    if (element == null) return null;
    for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (!isInstance(e, elementClasses)) return e;
    }
    return null;
  }

  private static boolean isInstance(PsiElement element, Class<? extends PsiElement>[] classes) {
    for (Class<? extends PsiElement> aClass : classes) if (aClass.isInstance(element)) return true;
    return false;
  }

  public static <T extends PsiElement> @Nullable T getNextSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement e = sibling.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getPrevSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    if (sibling == null) return null;
    for (PsiElement e = sibling.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T findElementOfClassAtOffset(@NotNull PsiFile file, int offset, @NotNull Class<T> aClass,
                                                                              boolean strictStart) {
    PsiElement element = file.findElementAt(offset);
    T found = getParentOfType(element, aClass, false);
    if (found == null || strictStart && found.getTextRange().getStartOffset() != offset) return null;
    return found;
  }

  public static @Nullable PsiElement getDeepestFirst(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getFirstChild() != null) current = current.getFirstChild();
    return current;
  }

  public static @Nullable PsiElement getDeepestLast(@NotNull PsiElement element) {
    PsiElement current = element;
    while (current.getLastChild() != null) current = current.getLastChild();
    return current;
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    int start = element.getTextRange().getStartOffset();
    // The leaf is found by text offset, while the platform steps to the previous sibling's deepest
    // last child and climbs parents when there is none; an element with no containing file gives
    // null here.
    return file == null || start == 0 ? null : file.findElementAt(start - 1);
  }

  public static @Nullable PsiElement nextLeaf(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // An offset lookup again, while the platform steps to the next sibling's deepest first child
    // and climbs parents when there is none.
    return file == null ? null : file.findElementAt(element.getTextRange().getEndOffset());
  }
}
