/*
 * Ties the shared literal-expression annotator to references implementing
 * JpabStringLiteralHardReference.
 */
package com.intellij.jpb.reference.hard

class JpabLiteralExpressionAnnotator : LiteralExpressionsAnnotator() {
    override fun getHardReferenceClass(): Class<out StringLiteralHardReference> = JpabStringLiteralHardReference::class.java
}
