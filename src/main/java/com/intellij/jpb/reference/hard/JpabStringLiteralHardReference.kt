/*
 * Marker subtype of StringLiteralHardReference that adds no members of its own.
 */
package com.intellij.jpb.reference.hard

interface JpabStringLiteralHardReference: StringLiteralHardReference
