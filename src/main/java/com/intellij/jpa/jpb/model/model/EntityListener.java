package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.SmartPsiElementPointer;

/**
 * A listener class named in an entity's @EntityListeners.
 */
public class EntityListener {
  private final SmartPsiElementPointer<PsiClass> listenerClassPointer;
  private final boolean inCurrentClass;

  /** inCurrentClass: named in the entity's own @EntityListeners rather than in a superclass's. */
  public EntityListener(SmartPsiElementPointer<PsiClass> listenerClassPointer, boolean inCurrentClass) {
    this.listenerClassPointer = listenerClassPointer;
    this.inCurrentClass = inCurrentClass;
  }

  public boolean isInCurrentClass() {
    return inCurrentClass;
  }

  public SmartPsiElementPointer<PsiClass> getListenerClassPointer() {
    return listenerClassPointer;
  }
}
