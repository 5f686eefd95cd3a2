/*
 * Holds one value for each interaction state of a themed element.
 */
package com.cyderia.app.client.ui.theme

data class Interaction<T> constructor(
  var unspecified: T,
  val idle: T = unspecified,
  val hover: T = unspecified,
  val active: T = unspecified,
  val disabled: T = unspecified
)
