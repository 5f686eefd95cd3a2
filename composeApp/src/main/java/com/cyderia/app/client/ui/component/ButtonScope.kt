/*
 * Empty receiver type for button content lambdas.
 */
package com.cyderia.app.client.ui.component

class ButtonScope
