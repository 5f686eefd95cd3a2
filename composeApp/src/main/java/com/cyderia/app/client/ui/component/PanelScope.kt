/*
 * Stateless receiver type that limits the Panel helpers to Panel content.
 */
package com.cyderia.app.client.ui.component

class PanelScope
