package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.SmartPsiElementPointer;

/**
 * A listener class named in an entity's @EntityListeners.
 */
public class EntityListener {
  private final SmartPsiElementPointer<PsiClass> listenerClassPointer;

  public EntityListener(SmartPsiElementPointer<PsiClass> listenerClassPointer) {
    this.listenerClassPointer = listenerClassPointer;
  }

  public SmartPsiElementPointer<PsiClass> getListenerClassPointer() {
    return listenerClassPointer;
  }
}
