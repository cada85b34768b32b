/*
 * Holds a fully qualified class name for a Google login helper creator.
 */
package com.renvozo.library.mtsubxml.ui

const val GoogleLoginControlHelper_ClassName = "com.renvozo.library.mtsubgms.MTSubGoogleLoginHelperCreator"
