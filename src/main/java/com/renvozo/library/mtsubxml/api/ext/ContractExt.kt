/*
 * Declares an empty public object that has no members or behaviour.
 */
package com.renvozo.library.mtsubxml.api.ext

public object ContractExt {}
