package com.intellij.jpa.jpb.model.config

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.util.xmlb.XmlSerializerUtil

/**
 * What the plug-in remembers for one user in one project: the last choices made in its dialogs,
 * offered again the next time, and the one-time set-up steps already done.
 */
@Service(Service.Level.PROJECT)
@State(name = "JpaToolsWorkspaceConfig", storages = [Storage("\$WORKSPACE_FILE\$")])
class JpaBuddyIdeaProjectConfig : PersistentStateComponent<JpaBuddyIdeaProjectConfig> {
    /** The default persistence unit was set up. */
    var defaultUnitInitialized: Boolean = false

    /** Accessor renaming was turned off in the refactoring settings once. */
    var renamerInitialized: Boolean = false

    /** The database type last chosen for DDL changes, by [com.intellij.jpa.jpb.model.core.model.dbtype.DbType.getId]. */
    var ddlActionDbTypeId: String? = null

    /** The parent repository last chosen for a new repository, by qualified name. */
    var newRepositoryParent: String? = null

    /** The id type last chosen for a new entity (numeric and UUID types only); null for none. */
    var newEntityIdType: EntityCreator.IdType? = null

    /** The id generation last chosen for a new entity; null for none. */
    var newEntityIdStrategy: EntityAttribute.GeneratedStrategy? = null

    /** The sequence last chosen for the id of a new entity, by name. */
    var newEntitySequenceItemName: String? = null

    var packageNameForExtractSuperclass: String? = null

    var tagDatabaseVersion: String? = null

    var useNamedParametersForQuery: Boolean = true

    var useNamedParametersForRepoQuery: Boolean = true

    /** Whether a new modifying query method gets readOnly in its @Transactional, as last chosen. */
    var isModifyingTransactionalReadOnly: Boolean = false

    var isShowBasicAttributesInEntityGraphTree: Boolean = true

    /** Whether a long JPQL query is split into lines when written into an annotation. */
    var splitQueryAnnotation: Boolean = true

    fun isSplitQueryAnnotation(): Boolean = splitQueryAnnotation

    override fun getState(): JpaBuddyIdeaProjectConfig = this

    override fun loadState(state: JpaBuddyIdeaProjectConfig) {
        XmlSerializerUtil.copyBean(state, this)
    }

    companion object {
        fun getInstance(project: Project): JpaBuddyIdeaProjectConfig = project.getService(JpaBuddyIdeaProjectConfig::class.java)
    }
}
