/*
 * Declares a single-method contract that turns a UUIDRequest.Builder into a UUIDRequest.
 */
package com.sollevia.clouds.uuid.interfaces

import com.sollevia.clouds.uuid.http.request.UUIDRequest

interface IUUIDRequestBuilder {
    fun build(builder: UUIDRequest.Builder): UUIDRequest
}
