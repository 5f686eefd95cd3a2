/*
 * Declares a marker interface with no members for types to implement.
 */
package com.cyderia.app.client.module

interface Recoverable
