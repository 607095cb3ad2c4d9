// Stand-in for the IntelliJ Platform's GenerateMembersUtil: inserts generated members into a class at an
// offset: after the last member that ends before it, else first in the body.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Inserts each prototype's member itself after a member anchor. The IntelliJ Platform's
 * GenerationInfo has its own insert method for this, which this stub's interface lacks.
 */
public final class GenerateMembersUtil {
  private GenerateMembersUtil() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends GenerationInfo> @NotNull List<T> insertMembersAtOffset(@NotNull PsiClass aClass, int offset, @NotNull List<T> memberPrototypes) {
    PsiElement anchor = null;
    for (PsiElement child = aClass.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PsiMember && child.getTextRange().getEndOffset() <= offset) anchor = child;
    }
    List<T> inserted = new ArrayList<>();
    for (T info : memberPrototypes) {
      PsiMember member = info.getPsiMember();
      if (member == null) continue;
      PsiElement added;
      if (anchor != null) {
        added = aClass.addAfter(member, anchor);
      }
      else {
        PsiElement lbrace = aClass.getLBrace();
        added = lbrace != null ? aClass.addAfter(member, lbrace) : aClass.add(member);
      }
      if (info instanceof PsiGenerationInfo<?> generationInfo) ((PsiGenerationInfo<PsiMember>)generationInfo).setPsiMember((PsiMember)added);
      anchor = added;
      inserted.add(info);
    }
    return inserted;
  }
}
