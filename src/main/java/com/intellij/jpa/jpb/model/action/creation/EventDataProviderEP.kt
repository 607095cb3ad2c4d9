package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiDirectory

/**
 * Supplies creation actions with what the place they were invoked from selects (a folder, an entity, a
 * persistence unit, a data store). Extensions are registered under [EP_NAME]; [AGGREGATOR] asks them in turn and
 * answers with the first result.
 */
abstract class EventDataProviderEP {

  abstract fun getPsiDirectory(event: AnActionEvent): PsiDirectory?

  abstract fun getEntityPsi(event: AnActionEvent): EntityPsi?

  abstract fun getPersistenceUnit(event: AnActionEvent): PersistenceUnit?

  abstract fun getDataStore(event: AnActionEvent): DataStore?

  abstract fun getRdbmsDataStore(event: AnActionEvent): AbstractRdbmsStore?

  /** Whether the action was invoked from a place that is not tied to a folder (a tool window, ...). */
  abstract fun isGlobalActionPlace(event: AnActionEvent): Boolean

  companion object {
    val EP_NAME: ExtensionPointName<EventDataProviderEP> = ExtensionPointName.create("com.intellij.jpa.jpb.model.eventDataProvider")

    val AGGREGATOR: EventDataProviderEP = object : EventDataProviderEP() {
      private fun <T> first(ask: (EventDataProviderEP) -> T?): T? =
        EP_NAME.extensionList.firstNotNullOfOrNull(ask)

      override fun getPsiDirectory(event: AnActionEvent): PsiDirectory? = first { it.getPsiDirectory(event) }
      override fun getEntityPsi(event: AnActionEvent): EntityPsi? = first { it.getEntityPsi(event) }
      override fun getPersistenceUnit(event: AnActionEvent): PersistenceUnit? = first { it.getPersistenceUnit(event) }
      override fun getDataStore(event: AnActionEvent): DataStore? = first { it.getDataStore(event) }
      override fun getRdbmsDataStore(event: AnActionEvent): AbstractRdbmsStore? = first { it.getRdbmsDataStore(event) }
      override fun isGlobalActionPlace(event: AnActionEvent): Boolean = EP_NAME.extensionList.any { it.isGlobalActionPlace(event) }
    }
  }
}
