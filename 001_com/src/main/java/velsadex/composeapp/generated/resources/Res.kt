package velsadex.composeapp.generated.resources

/**
 * The empty nested objects only serve as receivers for extension properties such as
 * Res.font.roboto_variable_font.
 */
internal object Res {
  internal object drawable
  internal object font
}
