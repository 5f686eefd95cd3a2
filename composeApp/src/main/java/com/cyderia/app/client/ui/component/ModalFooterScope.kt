/*
 * An empty receiver type with no members or state of its own.
 */
package com.cyderia.app.client.ui.component

class ModalFooterScope {
}
