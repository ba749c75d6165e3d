/*
 * One HTTP request as DlnaManager.handle reads it off the socket, handed on to the browse, art and
 * stream routes. The field names are the ones those routes read: mMetadataList is the method,
 * mEmojiCharArray the request path with its query, mRootNode the headers (names lower-cased) and
 * mTypeface the body.
 */
package com.example.beam.data

class DlnaManagerRequest {
    /** The request method, e.g. "GET" or "HEAD". */
    var mMetadataList: String = ""

    /** The request path with its query string. */
    var mEmojiCharArray: String = ""

    /** The request headers, keyed by lower-case name. */
    var mRootNode: Map<String, String> = emptyMap()

    /** The request body (a SOAP envelope for ContentDirectory calls). */
    var mTypeface: String = ""
}
