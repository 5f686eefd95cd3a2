/*
 * An exhaustive when over this enum needs only two branches: Desktop and Phone.
 */
package com.cyderia.app.client.ui.screen.common.main

enum class ViewType { Desktop, Phone }
