/*
 * Declares a single factory method that builds and returns an IKit.
 */
package cpp.bmp.kit

import cpp.bmp.i.IKit

interface BuildInterface {
	fun buildKit(): IKit
}
