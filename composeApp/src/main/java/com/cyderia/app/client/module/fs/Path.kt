/*
 * Name of the app's data folder, which desktop resolves under the user's home directory.
 */
package com.cyderia.app.client.module.fs

const val CYDERIA_DIRECTORY_NAME = "Cyderia"
