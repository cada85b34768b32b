/*
 * Base class for debug kits; it adds nothing to IKit.
 */
package com.renvozo.wearwow.ui.debug.kit

abstract class AbstractKit : IKit
