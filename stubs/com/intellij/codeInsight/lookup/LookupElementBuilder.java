// Stand-in for the IntelliJ Platform's LookupElementBuilder: an item of the completion list built from a
// string (and the object it stands for), each with...() call giving a changed copy.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each with...() call copies every field, so a builder is never changed after creation. Unlike the
 * IntelliJ Platform class, it does not override equals or hashCode, so builders with the same
 * content are unequal. It also has no extra lookup strings, case-sensitivity setting, strikeout,
 * type icon or custom renderer, and renderElement sets only the fields kept here.
 */
public final class LookupElementBuilder extends LookupElement {
  private final Object object;
  private final String lookupString;
  private String presentableText;
  private Icon icon;
  private String tailText;
  private boolean tailGrayed;
  private String typeText;
  private boolean italic;
  private boolean bold;
  private InsertHandler<LookupElement> insertHandler;

  private LookupElementBuilder(@NotNull Object object, @NotNull String lookupString) {
    this.object = object;
    this.lookupString = lookupString;
  }

  private LookupElementBuilder copy() {
    LookupElementBuilder copy = new LookupElementBuilder(object, lookupString);
    copy.presentableText = presentableText;
    copy.icon = icon;
    copy.tailText = tailText;
    copy.tailGrayed = tailGrayed;
    copy.typeText = typeText;
    copy.italic = italic;
    copy.bold = bold;
    copy.insertHandler = insertHandler;
    return copy;
  }

  public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  public static @NotNull LookupElementBuilder create(@NotNull Object lookupObject, @NotNull String lookupString) {
    return new LookupElementBuilder(lookupObject, lookupString);
  }

  @Override
  public @NotNull String getLookupString() {
    return lookupString;
  }

  @Override
  public @NotNull Object getObject() {
    return object;
  }

  public @Nullable InsertHandler<LookupElement> getInsertHandler() {
    return insertHandler;
  }

  @SuppressWarnings("unchecked")
  public @NotNull LookupElementBuilder withInsertHandler(@Nullable InsertHandler<? super LookupElement> insertHandler) {
    LookupElementBuilder copy = copy();
    copy.insertHandler = (InsertHandler<LookupElement>)insertHandler;
    return copy;
  }

  public @NotNull LookupElementBuilder withPresentableText(@NotNull String text) {
    LookupElementBuilder copy = copy();
    copy.presentableText = text;
    return copy;
  }

  public @NotNull LookupElementBuilder withIcon(@Nullable Icon icon) {
    LookupElementBuilder copy = copy();
    copy.icon = icon;
    return copy;
  }

  public @NotNull LookupElementBuilder withTailText(@Nullable String tailText) {
    return withTailText(tailText, false);
  }

  public @NotNull LookupElementBuilder withTailText(@Nullable String tailText, boolean grayed) {
    LookupElementBuilder copy = copy();
    copy.tailText = tailText;
    copy.tailGrayed = grayed;
    return copy;
  }

  public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText) {
    LookupElementBuilder copy = copy();
    copy.typeText = typeText;
    return copy;
  }

  public @NotNull LookupElementBuilder withItemTextItalic(boolean italic) {
    LookupElementBuilder copy = copy();
    copy.italic = italic;
    return copy;
  }

  public @NotNull LookupElementBuilder withBoldness(boolean bold) {
    LookupElementBuilder copy = copy();
    copy.bold = bold;
    return copy;
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(presentableText != null ? presentableText : lookupString);
    presentation.setIcon(icon);
    presentation.setTailText(tailText, tailGrayed);
    presentation.setTypeText(typeText);
    presentation.setItemTextItalic(italic);
    presentation.setItemTextBold(bold);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (insertHandler != null) insertHandler.handleInsert(context, this);
  }
}
