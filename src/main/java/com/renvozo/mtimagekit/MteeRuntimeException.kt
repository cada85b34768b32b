/*
 * Exception built from a message; its integer code argument is not kept.
 */
package com.renvozo.mtimagekit

class MteeRuntimeException(code: Int, msg: String) : Exception(msg) {

}
