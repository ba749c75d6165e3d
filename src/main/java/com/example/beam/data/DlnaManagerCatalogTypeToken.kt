/*
 * Captures the generic type Map<Int, String> so Gson can deserialize it.
 */
package com.example.beam.data

import com.google.gson.reflect.TypeToken

class DlnaManagerCatalogTypeToken : TypeToken<Map<Int, String>>()
