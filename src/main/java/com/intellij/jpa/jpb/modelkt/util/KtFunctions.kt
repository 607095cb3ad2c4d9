@file:JvmName("KtFunctions")

package com.intellij.jpa.jpb.modelkt.util

import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.resolve.BindingContext
import org.jetbrains.kotlin.types.KotlinType

/**
 * The return type the function declares after its parameter list (`fun find(id: Long): Owner?` gives `Owner?`);
 * Unit for a block body without one, null for an expression body without one.
 */
fun KtFunction.returnType(bindingContext: BindingContext): KotlinType? {
  val text = text
  val start = text.indexOf('(')
  if (start < 0) return null
  var depth = 0
  var end = start
  while (end < text.length) {
    if (text[end] == '(') depth++
    if (text[end] == ')' && --depth == 0) break
    end++
  }
  val rest = text.substring(minOf(end + 1, text.length)).trimStart()
  if (rest.startsWith(":")) {
    val type = rest.substring(1).takeWhile { it != '{' && it != '=' && it != '\n' }.trim()
    return if (type.isEmpty()) null else KotlinType(type)
  }
  return if (rest.startsWith("=")) null else KotlinType("kotlin.Unit")
}
