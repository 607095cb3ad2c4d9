/*
 * Warns, without blocking the edit, when a newly entered column name clashes with the
 * discriminator column, another attribute of the entity, an inherited attribute or an embedded
 * attribute. fire reads the form's column value and stops on a blank or unchanged name. It checks
 * the discriminator at once, then passes the name to three validators. Each validator runs its
 * lookup in a background read action and warns on the UI thread only when the lookup finds
 * something.
 */
package com.intellij.jpb.ui.entity.attr.propertiespanel.actions

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean
import com.intellij.jpa.jpb.model.ui.entity.attr.PropertyAction
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.NonBlockingReadAction
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.concurrency.AppExecutorUtil
import java.util.concurrent.Callable

/**
 * <p>
 * check if we have same column names in entity
 * inheritance hierarchies
 * embedded associations
 * </p>
 */
class ColumnValidatorAction(
  private val project: Project,
  private val props: JpaAttributeForm,
  private val entity: EntityModel,
  private val attributeItem: EntityAttributeBean,
  private val attributePrev: EntityAttributeModel
) : PropertyAction {

  private val notificationManager: HNotificationManager = HNotificationManager.getInstance(project)

  override fun fire(propertyId: String) {
    // A null column value ends the check here. The cast allows null, but a value that is not a
    // String fails it.
    val columnName = props.getPropertyValue("column") as String? ?: return

    // no column name set?
    if (StringUtil.isEmptyOrSpaces(columnName)) {
      return
    }

    // has column name changed?
    if (attributePrev.columnPhysical == columnName) {
      // leave here
      return
    }

    // The fqn only fills the warning text, and the validators receive it through a non-null
    // assertion.
    val entityFqn = entity.fqn;

    // check discriminator column
    if (columnName == entity.discriminatorColumnName) {
      // This warning does not return, so the same name can also raise warnings from the validators
      // below.
      notificationManager.showNotification(
        JpaModelBundle.message("AttributePropertiesPanel.warning.caption"),
        JpaModelBundle.message("ExistingColumnNameValidator.attributeNameEqualsDiscriminatorColumn", columnName, entityFqn),
        NotificationType.WARNING
      )
    }

    // Each validate call only submits work, so fire returns before any lookup finishes and several
    // warnings can follow for one name.
    for (validator in validators) {
      validator.validate(columnName, entityFqn!!)
    }
  }

  /**
   * The first lookup skips the edited attribute itself by identity. The inherited and embedded
   * lookups compare every attribute they get.
   */
  private val validators = listOf(
    // check existing column names in entity
    ColumnNameValidator<EntityAttribute?>(
      { columnName: String ->
        // find attribute with the attribute column name
        entity.attributes
          .firstOrNull { attr: EntityAttribute -> attr !== attributeItem.item && columnName == attr.column }
      },
      { columnName: String, entityFqn: String ->
        JpaModelBundle.message("ExistingColumnNameValidator.errorMessageNamed", columnName, entityFqn)
      }
    ),
    // check column name in inheritance hierarchy
    ColumnNameValidator<EntityAttribute?>(
      { columnName: String ->
        // if the attribute is declared in the inheritance hierarchy with the same column name,
        // then this is a good reason for a warning
        val inheritedAttributes: List<EntityAttribute> = entity.inheritedAttributes
        inheritedAttributes.firstOrNull { attr: EntityAttribute -> columnName == attr.column }
      },
      { columnName: String, entityFqn: String ->
        JpaModelBundle.message("ExistingColumnNameValidator.errorMessageInherited", columnName, entityFqn)
      }
    ),
    // check column name in embedded associations
    ColumnNameValidator<EntityDesignHelper.AttributeOverrideStore?>(
      { columnName: String ->
        EntityDesignHelper.getInstance(project)
          .fetchEmbeddedAttributes((entity as Entity))
          .values
          .firstOrNull { attr: EntityDesignHelper.AttributeOverrideStore -> columnName == attr.attribute.column }
      },
      { columnName: String, entityFqn: String ->
        JpaModelBundle.message("ExistingColumnNameValidator.errorMessageEmbedded", columnName, entityFqn)
      }
    )
  )

  /**
   * Pairs a lookup that returns a conflicting element or null with a builder taking the column
   * name and entity fqn. As an inner class it shares the outer notification manager.
   */
  inner class ColumnNameValidator<T>(val errorValueSupplier: (String) -> T, val messageCreator: (String, String) -> String) {
    fun validate(columnName: String, entityFqn: String) {
      // The lookup reads the model, so it runs in a non-blocking read action that write actions
      // can cancel and restart, not on the UI thread.
      val action: NonBlockingReadAction<T> = ReadAction.nonBlocking(Callable { this.errorValueSupplier(columnName) })

      action
        .finishOnUiThread(ModalityState.current()) { errorValue ->
          if (errorValue != null) {
            // Runs on the UI thread in the modality captured when validate was called, so the
            // warning can still show under an open modal dialog.
            notificationManager.showNotification(
              JpaModelBundle.message("AttributePropertiesPanel.warning.caption"),
              messageCreator(columnName, entityFqn),
              NotificationType.WARNING
            )
          }
        }
        .submit(AppExecutorUtil.getAppExecutorService())
    }
  }
}
