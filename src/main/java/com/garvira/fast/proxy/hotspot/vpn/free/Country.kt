package com.garvira.fast.proxy.hotspot.vpn.free

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of the shipped country database: ISO alpha-2 code, centre and English name. */
@Entity(tableName = "countries")
class Country(@PrimaryKey val country: String, val lat: Float, val lng: Float, val name: String)
