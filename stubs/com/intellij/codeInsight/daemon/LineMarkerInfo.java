// Stand-in for the IntelliJ Platform's LineMarkerInfo: a gutter marker on an element of a file, with its
// icon, tooltip, click handler and renderer.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.editor.markup.MarkupEditorFilter;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineMarkerInfo<T extends PsiElement> {
  private final T element;
  private final TextRange range;
  private final Icon icon;
  private final Function<? super T, String> tooltipProvider;
  private final GutterIconNavigationHandler<T> navigationHandler;
  private final GutterIconRenderer.Alignment alignment;
  private final Supplier<String> accessibleNameProvider;

  public LineMarkerInfo(@NotNull T element, @NotNull TextRange range, Icon icon, @Nullable Function<? super T, String> tooltipProvider,
                        @Nullable GutterIconNavigationHandler<T> navHandler, @NotNull GutterIconRenderer.Alignment alignment,
                        @NotNull Supplier<String> accessibleNameProvider) {
    this.element = element;
    this.range = range;
    this.icon = icon;
    this.tooltipProvider = tooltipProvider;
    this.navigationHandler = navHandler;
    this.alignment = alignment;
    this.accessibleNameProvider = accessibleNameProvider;
  }

  public LineMarkerInfo(@NotNull T element, @NotNull TextRange range, Icon icon, @Nullable Function<? super T, String> tooltipProvider,
                        @Nullable GutterIconNavigationHandler<T> navHandler, @NotNull GutterIconRenderer.Alignment alignment) {
    this(element, range, icon, tooltipProvider, navHandler, alignment,
         () -> tooltipProvider == null ? "" : String.valueOf(tooltipProvider.fun(element)));
  }

  public @Nullable T getElement() {
    // The element is held directly, so an element that has become invalid gives null; the platform
    // holds a smart pointer, which can find the element again after the file is reparsed.
    return element.isValid() ? element : null;
  }

  public Icon getIcon() {
    return icon;
  }

  public int getStartOffset() {
    return range.getStartOffset();
  }

  public int getEndOffset() {
    return range.getEndOffset();
  }

  public @Nullable String getLineMarkerTooltip() {
    if (tooltipProvider == null) return null;
    T target = getElement();
    return target == null ? null : tooltipProvider.fun(target);
  }

  public @NotNull String getAccessibleName() {
    return accessibleNameProvider.get();
  }

  public @Nullable GutterIconNavigationHandler<T> getNavigationHandler() {
    return navigationHandler;
  }

  public @NotNull GutterIconRenderer.Alignment getAlignment() {
    return alignment;
  }

  public @Nullable GutterIconRenderer createGutterRenderer() {
    return icon == null ? null : new LineMarkerGutterIconRenderer<>(this);
  }

  public @NotNull MarkupEditorFilter getEditorFilter() {
    return editor -> true;
  }

  @Override
  public String toString() {
    return "LineMarkerInfo(" + range + ", " + getLineMarkerTooltip() + ")";
  }

  /** The gutter icon of a marker: its icon, tooltip and alignment. */
  public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
    private final LineMarkerInfo<T> info;

    public LineMarkerGutterIconRenderer(@NotNull LineMarkerInfo<T> info) {
      this.info = info;
    }

    public @NotNull LineMarkerInfo<T> getLineMarkerInfo() {
      return info;
    }

    @Override
    public @NotNull Icon getIcon() {
      return info.getIcon();
    }

    @Override
    public @Nullable String getTooltipText() {
      return info.getLineMarkerTooltip();
    }

    @Override
    public boolean isNavigateAction() {
      return info.getNavigationHandler() != null;
    }

    @Override
    public @NotNull Alignment getAlignment() {
      return info.getAlignment();
    }
  }
}
