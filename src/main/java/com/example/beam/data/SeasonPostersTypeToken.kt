package com.example.beam.data

import com.google.gson.reflect.TypeToken

/** Gson type of a season number to poster URL map. */
class SeasonPostersTypeToken : TypeToken<Map<Int, String>>()
