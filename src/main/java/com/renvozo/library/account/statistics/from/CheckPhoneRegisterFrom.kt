package com.renvozo.library.account.statistics.from

/**
 * Marks the values of the "from" parameter of /common/is_phone_registered.json: 2 bind a phone,
 * 7 unbind it, 8 verify or change it.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class CheckPhoneRegisterFrom
