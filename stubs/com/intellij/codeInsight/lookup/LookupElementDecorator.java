// Stand-in for the IntelliJ Platform's LookupElementDecorator: an item that wraps another and behaves
// as it does unless told otherwise.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the IntelliJ Platform class, it has no equals or hashCode over the delegate and no static
 * factories such as withInsertHandler.
 */
public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  private final T delegate;

  protected LookupElementDecorator(@NotNull T delegate) {
    this.delegate = delegate;
  }

  public @NotNull T getDelegate() {
    return delegate;
  }

  @Override
  public @NotNull String getLookupString() {
    return delegate.getLookupString();
  }

  @Override
  public @NotNull Set<String> getAllLookupStrings() {
    return delegate.getAllLookupStrings();
  }

  @Override
  public @NotNull Object getObject() {
    return delegate.getObject();
  }

  @Override
  public boolean isValid() {
    return delegate.isValid();
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    delegate.renderElement(presentation);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    delegate.handleInsert(context);
  }
}
