/*
 * Checks a non-empty length entry: a positive whole number passes, and any other text passes only
 * when it names a field of the entity's class, inherited ones included, whose initializer is a
 * numeric literal.
 */
package com.intellij.jpb.ui.entity;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.ui.validation.AbstractNotEmptyStringValidator;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLiteralExpression;

import javax.swing.JComponent;

public class LengthValidator extends AbstractNotEmptyStringValidator {
  private final EntitySearch entitySearch;
  private final Entity entity;

  public LengthValidator(JComponent textField, EntitySearch entitySearch, Entity entity) {
    super(JpaBuddyBundle.message("dialog.message.this.not.valid.length"), textField);
    this.entitySearch = entitySearch;
    this.entity = entity;

  }

  @Override
  protected boolean isValidNotEmptyValue(String value) {
    try {
      // "0" and "-5" parse but fail; "255" passes; text such as "MAX_LEN" or a number beyond the
      // long range reaches the catch below.
      long l = Long.parseLong(value);
      return l > 0L;
    }
    catch (NumberFormatException ex) {
      PsiClass entityClass = entitySearch.findEntityPsiClass(entity);
      // Without a class to look fields up in, a name cannot be resolved, so it is rejected.
      if (entityClass == null) {
        return false;
      }
      return ReadAction.compute(() -> {
        // Passing true also searches superclasses; a field initialised with 255 passes, while one
        // set to another constant or an expression fails.
        PsiField lengthField = entityClass.findFieldByName(value, true);
        if (lengthField != null) {
          PsiExpression constantInitializer = lengthField.getInitializer();
          return constantInitializer instanceof PsiLiteralExpression && ((PsiLiteralExpression)constantInitializer).getValue() instanceof Number;
        }
        return false;
      });
    }
  }
}
