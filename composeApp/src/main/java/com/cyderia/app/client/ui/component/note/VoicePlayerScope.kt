/*
 * Declares an empty class with no members, constructor parameters or state.
 */
package com.cyderia.app.client.ui.component.note

class VoicePlayerScope
