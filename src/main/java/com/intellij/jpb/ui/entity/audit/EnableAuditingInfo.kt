/*
 * Shows a hint that auditing is not enabled for a kind of domain entity, and hides it when the
 * project already uses a matching enable-auditing annotation. The constructor selects the model
 * for the entity type. It then computes the project's auditing annotation name in a non-blocking
 * read action off the UI thread and applies the text and visibility back on the UI thread.
 */
package com.intellij.jpb.ui.entity.audit

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.component.InfoWithIconPanel
import com.intellij.jpa.jpb.model.ui.component.TextInfoPane
import com.intellij.jpa.jpb.model.ui.component.UrlClickListener
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil

import org.jetbrains.annotations.Nls

class EnableAuditingInfo(project: Project, domainType: DomainEntityType?): InfoWithIconPanel(
  TextInfoPane(JpaModelBundle.message("enable.jpa.auditing.info"), UrlClickListener())
) {

  /**
   * Each entry pairs an entity type with the annotation names that count as auditing already
   * enabled and with its hint text. MongoDB accepts both the blocking and the reactive annotation.
   */
  private val auditingModels = listOf(
    AuditingModel(DomainEntityType.JPA, listOf("org.springframework.data.jpa.repository.config.EnableJpaAuditing"), JpaModelBundle.message("enable.jpa.auditing.info")),
    AuditingModel(DomainEntityType.MONGODB, listOf(
      "org.springframework.data.mongodb.config.EnableMongoAuditing",
      "org.springframework.data.mongodb.config.EnableReactiveMongoAuditing"
    ), JpaModelBundle.message("enable.mongo.auditing.info"))
  )

  init {
    initTextInfoPane(project, domainType)
  }

  private fun initTextInfoPane(project: Project, domainType: DomainEntityType?) {
    // For a null or unlisted type no lookup runs, and the panel stays as constructed.
    val model = auditingModels.firstOrNull { it.domainEntityType == domainType } ?: return

    ReadAction
      .nonBlocking<String> {
        JpaUtils.getEnableAuditingFqn(project)
      }
      .finishOnUiThread(ModalityState.any()) {
        val findAuditingFqn = it
        setText(model.infoText)
        // Example: with MONGODB and a found name ending in EnableReactiveMongoAuditing the panel
        // hides, and with a name matching neither entry it shows.
        isVisible = model.enableAuditAnnotations.none { e -> e == findAuditingFqn }
      }
      .submit(AppExecutorUtil.getAppExecutorService())
  }

  private class AuditingModel(
    val domainEntityType: DomainEntityType,
    val enableAuditAnnotations: List<String>,
    @Nls val infoText: String
  )
}
