package com.example.beam

import com.example.beam.data.CastMember
import com.google.gson.reflect.TypeToken

/**
 * TypeToken subclass so Gson can resolve the generic List<CastMember> type at runtime.
 */
class CastListTypeToken : TypeToken<List<CastMember>>()
