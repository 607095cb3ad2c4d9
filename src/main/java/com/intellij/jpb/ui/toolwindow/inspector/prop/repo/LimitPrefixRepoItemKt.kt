/*
 * Finds the first LIMITED_QUERY_TEMPLATE match in the subject and replaces the text from the start
 * of group groupStart to the end of group groupEnd with replaceValue. The prefix argument is
 * appended at the end. Returns null when nothing matches, so callers can fall back.
 */
@file:JvmName("LimitPrefixRepoItemKt")

package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.jpa.jpb.model.model.PartTree
import java.util.regex.Matcher

fun replacePartOfLimitExpr(
  subjectSource: String,
  replaceValue: String,
  groupStart: Int,
  groupEnd: Int,
  prefix: String
): String? {
  val matcher: Matcher = PartTree.Subject.LIMITED_QUERY_TEMPLATE.matcher(subjectSource)
  return if (matcher.find()) {
    val startLimitExpr = matcher.start(groupStart)
    val endLimitExpr = matcher.end(groupEnd)
    val leftPart = subjectSource.substring(0, startLimitExpr)
    val restText = subjectSource.substring(endLimitExpr)
    "$leftPart$replaceValue$restText$prefix"
  }
  else null
}
