/*
 * Copies serializable objects deeply through a Java serialization round trip, and converts
 * progress check data into its H5 form.
 */
package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.ProgressCheckDataForH5

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object CopyUtils {
    /**
     * Every object reachable from obj must be Serializable, or writeObject throws. The result is a
     * new object graph that shares no references with the input.
     */
    fun <T : Serializable> deepCopy(obj: T): T {
        val byteArrayOutputStream = ByteArrayOutputStream()
        ObjectOutputStream(byteArrayOutputStream).writeObject(obj)

        val byteArrayInputStream =
            ByteArrayInputStream(byteArrayOutputStream.toByteArray())
        val objectInputStream =
            ObjectInputStream(byteArrayInputStream)
        // The cast is unchecked, so a wrong T fails only when the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return objectInputStream.readObject() as T
    }


    /**
     * Copies the five fields in constructor order, turning transaction_id into its string form.
     */
    fun switchProgressCheckDataForH5(progressCheckData: ProgressCheckData): ProgressCheckDataForH5 {
        return ProgressCheckDataForH5(
            progressCheckData.transaction_type,
            progressCheckData.transaction_id.toString(),
            progressCheckData.transaction_status,
            progressCheckData.delivery_status,
            progressCheckData.pay_status
        )
    }

}
