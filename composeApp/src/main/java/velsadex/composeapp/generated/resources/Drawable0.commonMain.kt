/*
 * Declares drawable entries as read-only extension properties on Res.drawable, each tying a fixed
 * string id to one file path under the composeResources folder. Every entry follows one pattern: a
 * lazy delegate builds a DrawableResource that holds a single ResourceItem, whose path is the MD
 * prefix, then drawable/, then the file name. Nothing is built until a property is first read.
 * After that, each read returns the same object, because the delegate of a top-level extension
 * property is stored once per property, not once per receiver. Adding an entry means copying one
 * block and changing the name in the property, the id and the path.
 */
@file:OptIn(InternalResourceApi::class)

package velsadex.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared path prefix for every ResourceItem below. For add_2 the template gives
 * composeResources/velsadex.composeapp.generated.resources/drawable/add_2.xml, so changing this
 * value moves every entry at once.
 */
private const val MD = "composeResources/velsadex.composeapp.generated.resources/"

/**
 * The ResourceItem and DrawableResource constructors are internal resource API; the file-level
 * opt-in above covers every declaration, without it each one fails to compile.
 */
@OptIn(ExperimentalResourceApi::class)
val Res.drawable.add_2: DrawableResource by lazy {
      // The id is "drawable:" followed by the property name, and the file name repeats that name.
      // All ids in this file are distinct. The id and the path are plain strings, so the compiler
      // checks neither their match with the property name nor that the file exists.
      DrawableResource("drawable:add_2", setOf(
        ResourceItem(setOf(), "${MD}drawable/add_2.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.analisis_soap: DrawableResource by lazy {
      // Each resource holds exactly one ResourceItem, with an empty first set, so there is no
      // second item to choose between. Adding a variant means adding another ResourceItem inside
      // this setOf.
      DrawableResource("drawable:analisis_soap", setOf(
        ResourceItem(setOf(), "${MD}drawable/analisis_soap.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.arrow_back: DrawableResource by lazy {
      // By default, lazy uses its synchronized mode, so concurrent first reads of arrow_back from
      // different threads still construct only one DrawableResource.
      DrawableResource("drawable:arrow_back", setOf(
        ResourceItem(setOf(), "${MD}drawable/arrow_back.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.calendar_month: DrawableResource by lazy {
      DrawableResource("drawable:calendar_month", setOf(
        ResourceItem(setOf(), "${MD}drawable/calendar_month.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.cancel_payment_success: DrawableResource by lazy {
      // Kotlin allows the trailing comma after the ResourceItem, which lets another item be
      // appended without editing the existing line.
      DrawableResource("drawable:cancel_payment_success", setOf(
        ResourceItem(setOf(), "${MD}drawable/cancel_payment_success.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.chevron_down: DrawableResource by lazy {
      DrawableResource("drawable:chevron_down", setOf(
        ResourceItem(setOf(), "${MD}drawable/chevron_down.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.chevron_left: DrawableResource by lazy {
      DrawableResource("drawable:chevron_left", setOf(
        ResourceItem(setOf(), "${MD}drawable/chevron_left.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.chevron_up: DrawableResource by lazy {
      DrawableResource("drawable:chevron_up", setOf(
        ResourceItem(setOf(), "${MD}drawable/chevron_up.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.close: DrawableResource by lazy {
      DrawableResource("drawable:close", setOf(
        ResourceItem(setOf(), "${MD}drawable/close.xml", -1, -1),
      ))
    }

// Declared but not exposed outside this file.
@OptIn(ExperimentalResourceApi::class)
private val Res.drawable.close_circle: DrawableResource by lazy {
      // Apart from its visibility, this entry is built like the others: the id
      // drawable:close_circle resolves to drawable/close_circle.xml under MD.
      DrawableResource("drawable:close_circle", setOf(
        ResourceItem(setOf(), "${MD}drawable/close_circle.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.coin_cyderia: DrawableResource by lazy {
      DrawableResource("drawable:coin_cyderia", setOf(
        ResourceItem(setOf(), "${MD}drawable/coin_cyderia.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.copy: DrawableResource by lazy {
      DrawableResource("drawable:copy", setOf(
        ResourceItem(setOf(), "${MD}drawable/copy.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.credit_dialog_image: DrawableResource by lazy {
      // Points to a .webp file rather than .xml, as do gift_referral_img, login_background and
      // login_illustration. The id form and the DrawableResource type stay the same, so the file
      // extension in the path is the only place where the format shows.
      DrawableResource("drawable:credit_dialog_image", setOf(
        ResourceItem(setOf(), "${MD}drawable/credit_dialog_image.webp", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.dock_to_right: DrawableResource by lazy {
      DrawableResource("drawable:dock_to_right", setOf(
        ResourceItem(setOf(), "${MD}drawable/dock_to_right.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.edit: DrawableResource by lazy {
      DrawableResource("drawable:edit", setOf(
        ResourceItem(setOf(), "${MD}drawable/edit.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.error_network: DrawableResource by lazy {
      DrawableResource("drawable:error_network", setOf(
        ResourceItem(setOf(), "${MD}drawable/error_network.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.error_no_soap: DrawableResource by lazy {
      DrawableResource("drawable:error_no_soap", setOf(
        ResourceItem(setOf(), "${MD}drawable/error_no_soap.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.error_out_of_credit: DrawableResource by lazy {
      // The error_ entries are independent properties, so reading one of them never constructs the
      // others.
      DrawableResource("drawable:error_out_of_credit", setOf(
        ResourceItem(setOf(), "${MD}drawable/error_out_of_credit.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.error_server: DrawableResource by lazy {
      DrawableResource("drawable:error_server", setOf(
        ResourceItem(setOf(), "${MD}drawable/error_server.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.fast_forward: DrawableResource by lazy {
      DrawableResource("drawable:fast_forward", setOf(
        ResourceItem(setOf(), "${MD}drawable/fast_forward.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.fast_rewind: DrawableResource by lazy {
      DrawableResource("drawable:fast_rewind", setOf(
        ResourceItem(setOf(), "${MD}drawable/fast_rewind.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.featured_seasonal_and_gifts: DrawableResource by lazy {
      DrawableResource("drawable:featured_seasonal_and_gifts", setOf(
        ResourceItem(setOf(), "${MD}drawable/featured_seasonal_and_gifts.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.gift_referral_img: DrawableResource by lazy {
      DrawableResource("drawable:gift_referral_img", setOf(
        ResourceItem(setOf(), "${MD}drawable/gift_referral_img.webp", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.cyderia: DrawableResource by lazy {
      // Declaration order has no effect. Each property stands alone and is built only when read,
      // so cyderia sitting between the g entries changes nothing for callers.
      DrawableResource("drawable:cyderia", setOf(
        ResourceItem(setOf(), "${MD}drawable/cyderia.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.gradient_background: DrawableResource by lazy {
      DrawableResource("drawable:gradient_background", setOf(
        ResourceItem(setOf(), "${MD}drawable/gradient_background.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.graphic_eq: DrawableResource by lazy {
      DrawableResource("drawable:graphic_eq", setOf(
        ResourceItem(setOf(), "${MD}drawable/graphic_eq.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.icon: DrawableResource by lazy {
      // The id drawable:icon and the path drawable/icon.xml follow the same rule as every other
      // entry, even though the name is generic.
      DrawableResource("drawable:icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.icon_circle_failure: DrawableResource by lazy {
      DrawableResource("drawable:icon_circle_failure", setOf(
        ResourceItem(setOf(), "${MD}drawable/icon_circle_failure.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.login_background: DrawableResource by lazy {
      // With the raster entries, the path still ends in drawable/, so .webp and .xml files share
      // one folder under MD and differ only by extension.
      DrawableResource("drawable:login_background", setOf(
        ResourceItem(setOf(), "${MD}drawable/login_background.webp", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.login_illustration: DrawableResource by lazy {
      DrawableResource("drawable:login_illustration", setOf(
        ResourceItem(setOf(), "${MD}drawable/login_illustration.webp", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.mic: DrawableResource by lazy {
      DrawableResource("drawable:mic", setOf(
        ResourceItem(setOf(), "${MD}drawable/mic.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.more_vert: DrawableResource by lazy {
      DrawableResource("drawable:more_vert", setOf(
        ResourceItem(setOf(), "${MD}drawable/more_vert.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.pause: DrawableResource by lazy {
      DrawableResource("drawable:pause", setOf(
        ResourceItem(setOf(), "${MD}drawable/pause.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.play_arrow: DrawableResource by lazy {
      // Entries for related controls, such as play_arrow, pause, stop, fast_forward and
      // fast_rewind, share nothing beyond the pattern. Each has its own id and path, and none
      // refers to another.
      DrawableResource("drawable:play_arrow", setOf(
        ResourceItem(setOf(), "${MD}drawable/play_arrow.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.refresh: DrawableResource by lazy {
      DrawableResource("drawable:refresh", setOf(
        ResourceItem(setOf(), "${MD}drawable/refresh.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.search: DrawableResource by lazy {
      DrawableResource("drawable:search", setOf(
        ResourceItem(setOf(), "${MD}drawable/search.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.stop: DrawableResource by lazy {
      DrawableResource("drawable:stop", setOf(
        ResourceItem(setOf(), "${MD}drawable/stop.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.transcription_icon: DrawableResource by lazy {
      DrawableResource("drawable:transcription_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/transcription_icon.xml", -1, -1),
      ))
    }

@OptIn(ExperimentalResourceApi::class)
val Res.drawable.trash: DrawableResource by lazy {
      // A read of Res.drawable.trash yields the DrawableResource with id drawable:trash and path
      // MD + drawable/trash.xml. The first read pays for construction, and later reads return the
      // cached instance.
      DrawableResource("drawable:trash", setOf(
        ResourceItem(setOf(), "${MD}drawable/trash.xml", -1, -1),
      ))
    }
