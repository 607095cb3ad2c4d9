/*
 * Moves an editor caret to a spot in a class body where a new member can go. Both methods gather
 * the class's direct fields and methods, pick one and place the caret at its end; with no members
 * the caret goes just after the opening brace, and with no brace it stays put.
 * moveToOptimalPosition picks the last member starting before the caret, while moveToLastMember
 * picks the last member of the class.
 */
package com.intellij.jpb.action.insight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class LiveTemplatePositionUtils {


    /**
     * Сдвигает позицию курсора в редакторе в конец последнего поля или метода класса, расположенного до позиции курсора.
     * Если такого нет, курсор ставится сразу после открывающей скобки класса.
     *
     * @param editor           редактор
     * @param targetClass      класс
     */
    public static void moveToOptimalPosition(@NotNull Editor editor, PsiClass targetClass) {
        // Read before the scan, since the chosen member depends on where the caret already is.
        int caretOffset = editor.getCaretModel().getOffset();
        PsiElement[] members = PsiTreeUtil.collectElements(targetClass,
                element -> {
                    // The parent check keeps only direct members, so fields and methods of nested
                    // or anonymous classes are skipped.
                    return (element instanceof PsiMethod || (element instanceof PsiField))
                                    && element.getParent().isEquivalentTo(targetClass);
                });
        PsiElement psiElement = null;
        for (PsiElement member : members) {
            // Members come in tree-walk order, so the last match is the nearest one before the
            // caret: with members starting at 10, 50 and 90 and the caret at 60, the member at 50
            // is chosen.
            if (member.getFirstChild().getTextOffset() < caretOffset) {
                psiElement = member;
            }
        }

        if (psiElement != null) {
            editor.getCaretModel()
                    .moveToOffset(psiElement.getFirstChild().getTextOffset() + psiElement.getTextLength());
        } else {
            if (targetClass.getLBrace() != null) {
                // устанавливаем курсор внутрь тела класса
                editor.getCaretModel().moveToOffset(targetClass.getLBrace().getTextOffset() + 1);
            }
        }
    }

    public static void moveToLastMember(Editor editor, PsiClass targetClass) {
        PsiElement[] members = PsiTreeUtil.collectElements(targetClass,
                element -> {
                    return (element instanceof PsiMethod || (element instanceof PsiField))
                            && element.getParent().isEquivalentTo(targetClass);
                });
        // An empty member array gives null and sends the caret to the brace branch.
        PsiElement psiElement = (members.length != 0)
                ? members[members.length - 1] : null;

        if (psiElement != null) {
            editor.getCaretModel()
                    .moveToOffset(psiElement.getFirstChild().getTextOffset() + psiElement.getTextLength());
        } else {
            if (targetClass.getLBrace() != null) {
                // устанавливаем курсор внутрь тела класса
                editor.getCaretModel().moveToOffset(targetClass.getLBrace().getTextOffset() + 1);
            }
        }
    }

}
