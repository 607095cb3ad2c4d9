package com.intellij.jpa.jpb.model.generator

import com.intellij.jpa.jpb.model.model.SourceLanguage

/**
 * The Velocity templates of equals() and hashCode() for entity classes, per source language.
 *
 * They are rendered by the platform's generation utility with its usual variables: `$classname` (the class's
 * simple name), `$fields` (the chosen fields; each has `name`, `accessor` (the getter call or the field name)
 * and `primitive`), and the context entries the generator sets: `instanceBaseName`, `baseParamName`,
 * `checkParameterWithHibernate`, `checkParameterWithSpring`, `simpleId` and `constantValue`.
 *
 * An entity may be a lazy proxy: equals compares the effective classes (the proxied class for a Hibernate proxy
 * or, with Spring, the user class) and then the ids; an entity without an id yet equals only itself.
 * hashCode depends on the class only, so it stays the same when the id is assigned.
 */
object JpabObjectMethodsTemplatesManager {

  class ObjectMethodTemplate(val name: String, val template: String)

  private val JAVA_EQUALS = ObjectMethodTemplate(
    "equals (Java)",
    """
@java.lang.Override
public final boolean equals(java.lang.Object ${'$'}baseParamName) {
    if (this == ${'$'}baseParamName) return true;
    if (${'$'}baseParamName == null) return false;
#if (${'$'}checkParameterWithHibernate)
    java.lang.Class<?> oEffectiveClass = ${'$'}baseParamName instanceof org.hibernate.proxy.HibernateProxy ? ((org.hibernate.proxy.HibernateProxy) ${'$'}baseParamName).getHibernateLazyInitializer().getPersistentClass() : ${'$'}{baseParamName}.getClass();
    java.lang.Class<?> thisEffectiveClass = this instanceof org.hibernate.proxy.HibernateProxy ? ((org.hibernate.proxy.HibernateProxy) this).getHibernateLazyInitializer().getPersistentClass() : this.getClass();
#elseif (${'$'}checkParameterWithSpring)
    java.lang.Class<?> oEffectiveClass = org.springframework.data.util.ProxyUtils.getUserClass(${'$'}baseParamName);
    java.lang.Class<?> thisEffectiveClass = org.springframework.data.util.ProxyUtils.getUserClass(this);
#else
    java.lang.Class<?> oEffectiveClass = ${'$'}{baseParamName}.getClass();
    java.lang.Class<?> thisEffectiveClass = this.getClass();
#end
    if (thisEffectiveClass != oEffectiveClass) return false;
    ${'$'}classname ${'$'}instanceBaseName = (${'$'}classname) ${'$'}baseParamName;
#if (${'$'}fields.isEmpty())
    return false;
#else
    return #foreach(${'$'}field in ${'$'}fields)#if(${'$'}foreach.index > 0) && #end#if(${'$'}field.primitive)${'$'}field.accessor == ${'$'}{instanceBaseName}.${'$'}field.accessor#else${'$'}field.accessor != null && java.util.Objects.equals(${'$'}field.accessor, ${'$'}{instanceBaseName}.${'$'}field.accessor)#end#end;
#end
}
""".trimIndent()
  )

  private val JAVA_HASH_CODE = ObjectMethodTemplate(
    "hashCode (Java)",
    """
@java.lang.Override
public final int hashCode() {
#if (${'$'}simpleId && !${'$'}checkParameterWithHibernate && !${'$'}checkParameterWithSpring)
    return ${'$'}constantValue;
#elseif (!${'$'}fields.isEmpty())
    return java.util.Objects.hash(#foreach(${'$'}field in ${'$'}fields)#if(${'$'}foreach.index > 0), #end${'$'}field.accessor#end);
#elseif (${'$'}checkParameterWithHibernate)
    return this instanceof org.hibernate.proxy.HibernateProxy ? ((org.hibernate.proxy.HibernateProxy) this).getHibernateLazyInitializer().getPersistentClass().hashCode() : getClass().hashCode();
#elseif (${'$'}checkParameterWithSpring)
    return org.springframework.data.util.ProxyUtils.getUserClass(this).hashCode();
#else
    return getClass().hashCode();
#end
}
""".trimIndent()
  )

  private val KOTLIN_EQUALS = ObjectMethodTemplate(
    "equals (Kotlin)",
    """
final override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null) return false
#if (${'$'}checkParameterWithHibernate)
    val oEffectiveClass = if (other is org.hibernate.proxy.HibernateProxy) other.hibernateLazyInitializer.persistentClass else other.javaClass
    val thisEffectiveClass = if (this is org.hibernate.proxy.HibernateProxy) this.hibernateLazyInitializer.persistentClass else this.javaClass
#elseif (${'$'}checkParameterWithSpring)
    val oEffectiveClass = org.springframework.data.util.ProxyUtils.getUserClass(other)
    val thisEffectiveClass = org.springframework.data.util.ProxyUtils.getUserClass(this)
#else
    val oEffectiveClass = other.javaClass
    val thisEffectiveClass = this.javaClass
#end
    if (thisEffectiveClass != oEffectiveClass) return false
    other as ${'$'}classname
#if (${'$'}fields.isEmpty())
    return false
#else
    return #foreach(${'$'}field in ${'$'}fields)#if(${'$'}foreach.index > 0) && #end${'$'}field.name != null && ${'$'}field.name == other.${'$'}field.name#end
#end
}
""".trimIndent()
  )

  private val KOTLIN_HASH_CODE = ObjectMethodTemplate(
    "hashCode (Kotlin)",
    """
final override fun hashCode(): Int =
#if (${'$'}simpleId && !${'$'}checkParameterWithHibernate && !${'$'}checkParameterWithSpring)
    ${'$'}constantValue
#elseif (!${'$'}fields.isEmpty())
    java.util.Objects.hash(#foreach(${'$'}field in ${'$'}fields)#if(${'$'}foreach.index > 0), #end${'$'}field.name#end)
#elseif (${'$'}checkParameterWithHibernate)
    if (this is org.hibernate.proxy.HibernateProxy) this.hibernateLazyInitializer.persistentClass.hashCode() else javaClass.hashCode()
#elseif (${'$'}checkParameterWithSpring)
    org.springframework.data.util.ProxyUtils.getUserClass(this).hashCode()
#else
    javaClass.hashCode()
#end
""".trimIndent()
  )

  @JvmStatic
  fun getEqualsTemplate(language: SourceLanguage): ObjectMethodTemplate =
    if (language == SourceLanguage.KOTLIN) KOTLIN_EQUALS else JAVA_EQUALS

  @JvmStatic
  fun getHashCodeTemplate(language: SourceLanguage): ObjectMethodTemplate =
    if (language == SourceLanguage.KOTLIN) KOTLIN_HASH_CODE else JAVA_HASH_CODE
}
