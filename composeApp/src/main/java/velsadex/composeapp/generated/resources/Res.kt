/*
 * Nested objects act as receivers for extension accessors, like the font property.
 */
package velsadex.composeapp.generated.resources

object Res {
  object drawable
  internal object font
}
