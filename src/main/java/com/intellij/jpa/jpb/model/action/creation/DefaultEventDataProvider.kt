package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiDirectory

/**
 * A data provider that knows nothing but the event's own data: the selected folder (or the folder of the
 * selected file). Subclasses add what their place selects.
 */
open class DefaultEventDataProvider : EventDataProviderEP() {

  override fun getPsiDirectory(event: AnActionEvent): PsiDirectory? {
    val element = event.getData(CommonDataKeys.PSI_ELEMENT) ?: event.getData(CommonDataKeys.PSI_FILE)
    return element as? PsiDirectory ?: element?.containingFile?.containingDirectory
  }

  override fun getEntityPsi(event: AnActionEvent): EntityPsi? = null

  override fun getPersistenceUnit(event: AnActionEvent): PersistenceUnit? = null

  override fun getDataStore(event: AnActionEvent): DataStore? = null

  override fun getRdbmsDataStore(event: AnActionEvent): AbstractRdbmsStore? = null

  override fun isGlobalActionPlace(event: AnActionEvent): Boolean = false
}
