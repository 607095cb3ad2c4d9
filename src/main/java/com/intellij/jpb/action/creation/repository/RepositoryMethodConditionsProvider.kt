/*
 * Builds the list of condition keywords that repository method creation offers for the given part
 * types, then narrows it by the project's saved settings. The keywords of all given types are
 * gathered into one mutable list, and a null entry stands for "no keyword". Three filters then
 * remove entries from that same list in place: verb conditions first, then other conditions, then
 * equality conditions. Each filter reads its own set of enabled condition-type ordinals from the
 * project config state.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.model.Part
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class RepositoryMethodConditionsProvider(val project: Project) {

  fun getNecessaryKeywords(vararg types: Part.Type?): List<String?> {
    // The list must be mutable because the filters below remove from it rather than return copies.
    return types.mapNotNull { it?.keywords }.flatten().toMutableList().apply {
      // Null means the condition without a keyword; only the equality filter removes it, when NONE
      // is disabled.
      if (types.contains(null)) {
        add(null)
      }
    }.also {
      // also returns the same list, so these in-place removals are what the caller receives.
      filterNecessaryVerbConditionKeywords(it)
      filterNecessaryOtherConditionKeywords(it)
      filterNecessaryEqualityKeywords(it)
    }
  }

  fun filterNecessaryEqualityKeywords(keywords: MutableList<String?>) {
    val equalityConditionType = RepositoryConfigurable.getSetFromState(JpaPluginProjectConfig.getInstance(project).state.repositoryEqualityConditionTypes)
    if (!equalityConditionType.contains(ProjectState.RepositoryConditionType.IS.ordinal)) {
      keywords.remove("Is")
    }
    if (!equalityConditionType.contains(ProjectState.RepositoryConditionType.EQUALS.ordinal)) {
      keywords.remove("Equals")
    }
    if (!equalityConditionType.contains(ProjectState.RepositoryConditionType.NONE.ordinal)) {
      // This is the only step that removes the null entry.
      keywords.remove(null)
    }
  }

  fun filterNecessaryVerbConditionKeywords(keywords: MutableList<String?>) {
    val verbConditionTypes = RepositoryConfigurable.getSetFromState(JpaPluginProjectConfig.getInstance(project).state.repositoryVerbConditionTypes)
    if (!verbConditionTypes.contains(ProjectState.RepositoryConditionType.IS_ING.ordinal)) {
      // Anchored at the start, so this matches keywords that begin with "Is" and contain "ing"
      // later.
      keywords.removeAll { it?.contains("^Is.*ing.*".toRegex()) ?: false }
    }
    if (!verbConditionTypes.contains(ProjectState.RepositoryConditionType.ING_POSTFIX.ordinal)) {
      // The negative lookahead limits this to "ing" keywords that do not begin with "Is".
      keywords.removeAll { it?.contains("^(?!Is).*ing.*".toRegex()) ?: false }
    }
    if (!verbConditionTypes.contains(ProjectState.RepositoryConditionType.SIMPLE.ordinal)) {
      // Simple verbs are verb keywords with neither an "Is" prefix nor "ing".
      keywords.removeAll(Part.Type.VERBS.flatMap { it.keywords }.filter { !it.startsWith("Is") && !it.contains("ing") })
    }
  }

  fun filterNecessaryOtherConditionKeywords(keywords: MutableList<String?>) {
    val otherConditionTypes = RepositoryConfigurable.getSetFromState(JpaPluginProjectConfig.getInstance(project).state.repositoryOtherConditionTypes)
    if (!otherConditionTypes.contains(ProjectState.RepositoryConditionType.IS.ordinal)) {
      // The length check keeps the bare "Is", which the equality filter handles.
      keywords.removeAll { it != null && it.startsWith("Is") && it.length > 2 && !it.contains("ing") }
    }
    if (!otherConditionTypes.contains(ProjectState.RepositoryConditionType.SIMPLE.ordinal)) {
      // Filtering into a new list first avoids removing from the list while iterating it.
      keywords.removeAll(
        keywords.filter { it != null && !Part.Type.VERBS.flatMap { verb -> verb.keywords }.contains(it) && !it.startsWith("Is") && it != "Equals" })
    }
  }

  companion object {
    /**
     * Fetches the single project-level instance.
     */
    fun getInstance(project: Project): RepositoryMethodConditionsProvider = project.getService(RepositoryMethodConditionsProvider::class.java)
  }
}
