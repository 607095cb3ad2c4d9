/*
 * Declares a tree of singleton objects, each implementing PgKeepClassMembers, whose properties all
 * read through the one shared descriptorDelegate. On every access Kotlin calls that delegate's
 * getValue with the owning object and the property's metadata, so the property's name and the
 * object it sits in are all this code passes it.
 */
package com.intellij.jpb.ee

import com.intellij.jpa.jpb.model.core.pg.PgKeepClassMembers

object JavaEeClasses : PgKeepClassMembers {

  object Annotation : PgKeepClassMembers {
    val Resource by descriptorDelegate
    val PreDestroy by descriptorDelegate
    val PostConstruct by descriptorDelegate

    object Security : PgKeepClassMembers {
      val RolesAllowed by descriptorDelegate
      val DenyAll by descriptorDelegate
      val PermitAll by descriptorDelegate
    }
  }

  object Inject : PgKeepClassMembers {
    val Named by descriptorDelegate
    /**
     * This property has the same name as its object, but the delegate gets it as the property
     * Inject with the nested Inject object as receiver, so the two don't clash.
     */
    val Inject by descriptorDelegate
  }

  object Persistence : PgKeepClassMembers {
    val EntityManager by descriptorDelegate
    val PersistenceContext by descriptorDelegate
    val EntityManagerFactory by descriptorDelegate
  }

  object Servlet : PgKeepClassMembers {
    val ServletRequest by descriptorDelegate
    val ServletResponse by descriptorDelegate
    val Filter by descriptorDelegate

    object Http : PgKeepClassMembers {
      val HttpServletResponse by descriptorDelegate
      val HttpServletRequest by descriptorDelegate
      val HttpSession by descriptorDelegate
      val PushBuilder by descriptorDelegate
    }
  }

  object Validation : PgKeepClassMembers {
    val Valid by descriptorDelegate
    val Constraint by descriptorDelegate
    val Payload by descriptorDelegate
    val ConstraintValidator by descriptorDelegate
    val ConstraintValidatorContext by descriptorDelegate
  }

}
