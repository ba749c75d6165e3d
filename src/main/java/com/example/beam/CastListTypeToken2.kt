/*
 * Gives Gson the runtime generic type List<CastMember> through subclassing.
 */
package com.example.beam

import com.example.beam.data.CastMember
import com.google.gson.reflect.TypeToken

class CastMemberListTypeToken : TypeToken<List<CastMember>>()
