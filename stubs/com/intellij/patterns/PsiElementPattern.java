// Stand-in for the IntelliJ Platform's PsiElementPattern: conditions on a PSI element (its class, its
// parents, the leaf before it, its siblings and children, its token type), each call adding one.
package com.intellij.patterns;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiElementPattern<T extends PsiElement> implements ElementPattern<T> {
  private final Class<? extends T> type;
  private final BiPredicate<T, ProcessingContext> condition;

  protected PsiElementPattern(@NotNull Class<? extends T> type, @NotNull BiPredicate<T, ProcessingContext> condition) {
    this.type = type;
    this.condition = condition;
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    return type.isInstance(o) && condition.test(type.cast(o), context);
  }

  protected @NotNull BiPredicate<T, ProcessingContext> getCondition() {
    return condition;
  }

  protected @NotNull Class<? extends T> getType() {
    return type;
  }

  /** This pattern with one more condition. */
  protected @NotNull PsiElementPattern<T> with(@NotNull BiPredicate<T, ProcessingContext> more) {
    return new PsiElementPattern<>(type, condition.and(more));
  }

  /** The element or one of its parents is accepted. */
  public @NotNull PsiElementPattern<T> inside(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return inside(false, pattern);
  }

  public @NotNull PsiElementPattern<T> inside(@NotNull Class<? extends PsiElement> parentClass) {
    return inside(PlatformPatterns.psiElement(parentClass));
  }

  public @NotNull PsiElementPattern<T> inside(boolean strict, @NotNull ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> {
      for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
        if (pattern.accepts(e, context)) return true;
        if (e instanceof PsiFile) break;
      }
      return false;
    });
  }

  /** One of the parents is accepted, met before any parent the stop pattern accepts. */
  public @NotNull PsiElementPattern<T> inside(boolean strict, @NotNull ElementPattern<? extends PsiElement> pattern,
                                             @NotNull ElementPattern<? extends PsiElement> stopAt) {
    return with((element, context) -> {
      for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
        if (pattern.accepts(e, context)) return true;
        if (stopAt.accepts(e, context) || e instanceof PsiFile) break;
      }
      return false;
    });
  }

  /** A parent that starts where the element starts is accepted. */
  public @NotNull PsiElementPattern<T> insideStarting(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> {
      int start = element.getTextRange().getStartOffset();
      for (PsiElement e = element.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (e.getTextRange() == null || e.getTextRange().getStartOffset() != start) break;
        if (pattern.accepts(e, context)) return true;
      }
      return false;
    });
  }

  /** The leaf before the element (white space and comments skipped) has one of the texts. */
  public @NotNull PsiElementPattern<T> afterLeaf(String @NotNull ... texts) {
    List<String> allowed = List.of(texts);
    return with((element, context) -> {
      PsiElement leaf = previousLeaf(element);
      return leaf != null && allowed.contains(leaf.getText());
    });
  }

  public @NotNull PsiElementPattern<T> afterLeaf(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> {
      PsiElement leaf = previousLeaf(element);
      return leaf != null && pattern.accepts(leaf, context);
    });
  }

  /** The sibling before the element (white space and comments skipped) is accepted. */
  public @NotNull PsiElementPattern<T> afterSibling(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> {
      PsiElement sibling = element.getPrevSibling();
      while (sibling instanceof PsiWhiteSpace || sibling instanceof PsiComment) sibling = sibling.getPrevSibling();
      return sibling != null && pattern.accepts(sibling, context);
    });
  }

  public @NotNull PsiElementPattern<T> withLastChild(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> {
      PsiElement child = element.getLastChild();
      while (child instanceof PsiWhiteSpace || child instanceof PsiComment) child = child.getPrevSibling();
      return child != null && pattern.accepts(child, context);
    });
  }

  public @NotNull PsiElementPattern<T> withParent(@NotNull ElementPattern<? extends PsiElement> pattern) {
    return with((element, context) -> pattern.accepts(element.getParent(), context));
  }

  public @NotNull PsiElementPattern<T> withElementType(@NotNull IElementType elementType) {
    return with((element, context) -> elementType.equals(elementTypeOf(element)));
  }

  public @NotNull PsiElementPattern<T> withElementType(@NotNull ElementPattern<IElementType> pattern) {
    return with((element, context) -> {
      IElementType elementType = elementTypeOf(element);
      return elementType != null && pattern.accepts(elementType, context);
    });
  }

  public @NotNull PsiElementPattern<T> withText(@NotNull String text) {
    return with((element, context) -> text.equals(element.getText()));
  }

  /**
   * Only Java tokens have a type in this stub, so withElementType never accepts any other element,
   * whereas the platform reads the type from any element's AST node.
   */
  static @Nullable IElementType elementTypeOf(PsiElement element) {
    return element instanceof PsiJavaToken token ? token.getTokenType() : null;
  }

  private static @Nullable PsiElement previousLeaf(PsiElement element) {
    PsiElement leaf = PsiTreeUtil.prevLeaf(element);
    while (leaf instanceof PsiWhiteSpace || leaf instanceof PsiComment || leaf != null && leaf.getTextLength() == 0) {
      leaf = PsiTreeUtil.prevLeaf(leaf);
    }
    return leaf;
  }
}
