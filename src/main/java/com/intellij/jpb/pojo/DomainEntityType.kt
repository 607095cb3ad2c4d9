/*
 * Lists the supported domain entity kinds, each with a localized caption, Spring Data package
 * segment, base repository class name and query-support flag, and checks per module whether a kind
 * applies.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

enum class DomainEntityType(
    val caption: String,
    val springDataPackageName: String,
    val generalRepositoryClassFqn: String,
    val isQuerySupported: Boolean
) {
    JPA(
        JpaBuddyBundle.message("DomainEntityType.JPA"),
        "jpa",
        "org.springframework.data.jpa.repository.JpaRepository",
        true
    ),
    MONGODB(
        JpaBuddyBundle.message("DomainEntityType.MONGODB"),
        "mongodb",
        "org.springframework.data.mongodb.repository.MongoRepository",
        false
    );

    /**
     * The when is exhaustive, so a new constant will not compile until it is given a check.
     */
    fun isAvailable(project: Project, module: Module): Boolean = when (this) {
        JPA -> JpaUtils.isJpaProject(project, module)
        MONGODB -> JpaUtils.isSpringDataMongoDbProject(project, module)
    }
}
