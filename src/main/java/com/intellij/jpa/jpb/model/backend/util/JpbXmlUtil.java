package com.intellij.jpa.jpb.model.backend.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small helpers for XML files (Liquibase changelogs).
 */
public final class JpbXmlUtil {
  private JpbXmlUtil() {
  }

  /** Adds an empty child tag of that name at the end of the tag and returns it. */
  public static @NotNull XmlTag addSubTag(@NotNull XmlTag tag, @NotNull String name) {
    XmlTag child = XmlElementFactory.getInstance(tag.getProject()).createTagFromText("<" + name + "/>");
    return tag.addSubTag(child, false);
  }

  /** The innermost tag at the editor's caret. */
  public static @Nullable XmlTag findTag(@NotNull Editor editor, @NotNull PsiFile file) {
    for (PsiElement element = file.findElementAt(editor.getCaretModel().getOffset()); element != null && !(element instanceof PsiFile);
         element = element.getParent()) {
      if (element instanceof XmlTag) return (XmlTag)element;
    }
    return null;
  }
}
