package com.intellij.jpa.jpb.model.help

/**
 * The help topics the dialogs open. A topic id is [HELP_TOPIC_PREFIX] followed by the address of
 * its page, which [helpUrlWithoutPrefix] gives back.
 */
object JpaHelpConstants {

    /** The documentation pages of the plug-in's own features. */
    object PluginDoc {
        const val EntityCreation = HELP_TOPIC_PREFIX + "https://jakarta.ee/specifications/persistence/3.1/jakarta-persistence-spec-3.1#entities"
        const val IdAndGenerationStrategy = HELP_TOPIC_PREFIX + "https://docs.jboss.org/hibernate/orm/6.4/userguide/html_single/Hibernate_User_Guide.html#identifiers-generators"
        const val AssociationsPerformanceTips = HELP_TOPIC_PREFIX + "https://docs.jboss.org/hibernate/orm/6.4/userguide/html_single/Hibernate_User_Guide.html#associations"
        const val RepositoryCreation = HELP_TOPIC_PREFIX + "https://docs.spring.io/spring-data/jpa/reference/repositories/definition.html"
        const val repositoryMethodInfixAdding = HELP_TOPIC_PREFIX + "https://docs.spring.io/spring-data/jpa/reference/repositories/query-methods-details.html"
        const val projectionCreation = HELP_TOPIC_PREFIX + "https://docs.spring.io/spring-data/jpa/reference/repositories/projections.html"
        const val dtoDeclarationSettings = HELP_TOPIC_PREFIX + "https://docs.spring.io/spring-data/jpa/reference/repositories/projections.html#projections.dtos"
    }

    /** Pages of the Hibernate ORM user guide. */
    object Jboss {
        const val DomainModelEntity = HELP_TOPIC_PREFIX + "https://docs.jboss.org/hibernate/orm/6.4/userguide/html_single/Hibernate_User_Guide.html#entity"
        const val Version = HELP_TOPIC_PREFIX + "https://docs.jboss.org/hibernate/orm/6.4/userguide/html_single/Hibernate_User_Guide.html#locking-optimistic"
    }

    /** Articles on baeldung.com. */
    object Baeldung {
        const val javaDtoPattern = HELP_TOPIC_PREFIX + "https://www.baeldung.com/java-dto-pattern"
    }
}
