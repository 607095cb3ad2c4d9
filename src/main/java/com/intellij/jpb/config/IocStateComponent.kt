package com.intellij.jpb.config

abstract class IocStateComponent {
    /**
     * True only for DISABLE; both ENABLE_EXISTING and ENABLE_CREATION count as available.
     */
    fun isSmartCompletionNotAvailable() = smartCompletionAvailability == SmartCompletionAvailability.DISABLE

    abstract var injectStrategy: String
    var useLombokConstructorAnnotation = false
    var injectToBeanMethodSignature = true
    abstract var useSmartBeanInjection: Boolean
    abstract var smartCompletionAvailability: SmartCompletionAvailability
    /**
     * Minimum number of typed symbols before bean injection suggestions appear.
     */
    abstract var beanInjectionMinSymbols: Int

    enum class SmartCompletionAvailability {
        /**
         * Suggestion is completely disabled
         */
        DISABLE,
        /**
         * Suggestion is listed, however it do not create new classes
         */
        ENABLE_EXISTING,
        /**
         * Suggestion is listed and can create new classes
         */
        ENABLE_CREATION
    }
}
