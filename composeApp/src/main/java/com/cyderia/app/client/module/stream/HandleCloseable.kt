/*
 * Wraps okio and kotlinx-io sources and sinks so that closing the stream also closes the
 * FileHandle it came from. Every other call passes straight through to the wrapped stream, and
 * close shuts the handle before the stream.
 */
package com.cyderia.app.client.module.stream

import kotlinx.io.RawSink
import kotlinx.io.RawSource
import okio.FileHandle
import okio.Sink
import okio.Source

fun RawSink.asHandleCloseable(handle: FileHandle): RawSink {
  val delegate = this
  return object : RawSink by delegate {
    override fun close() {
      handle.close()
      delegate.close()
    }
  }
}

fun RawSource.asHandleCloseable(handle: FileHandle): RawSource {
  val delegate = this
  return object : RawSource by delegate {
    override fun close() {
      handle.close()
      delegate.close()
    }
  }
}

fun Sink.asHandleCloseable(handle: FileHandle): Sink {
  val delegate = this
  return object : Sink by delegate {
    override fun close() {
      handle.close()
      delegate.close()
    }
  }
}

fun Source.asHandleCloseable(handle: FileHandle): Source {
  val delegate = this
  return object : Source by delegate {
    override fun close() {
      handle.close()
      delegate.close()
    }
  }
}
