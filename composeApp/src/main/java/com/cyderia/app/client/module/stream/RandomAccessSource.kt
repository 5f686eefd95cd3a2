/*
 * A Source that also reports its length and can move to any position.
 */
package com.cyderia.app.client.module.stream

import okio.Source

interface RandomAccessSource : Source {
  fun size(): Long

  fun seek(position: Long)
}
