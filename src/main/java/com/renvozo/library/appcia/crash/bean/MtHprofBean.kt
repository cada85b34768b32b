/*
 * Immutable result of heap analysis: each GC path gives its root, instance count, leak reason and
 * chain of references.
 */
package com.renvozo.library.appcia.crash.bean

data class MtHprofBean(
    val gcPaths: List<GcPath>,
) {
    data class GcPath(
        val gcRoot: String,
        val instanceCount: Int,
        val leakReason: String,
        val path: List<Path>,
    )

    data class Path(
        val declaredClass: String,
        val reference: String,
        val referenceType: String,
    )
}
