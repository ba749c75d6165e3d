package com.example.beam

import com.example.beam.data.CastMember
import com.google.gson.reflect.TypeToken

/** Gson TypeToken for a list of [CastMember]. */
private class MatchedShowsCastListType : TypeToken<List<CastMember>>()
