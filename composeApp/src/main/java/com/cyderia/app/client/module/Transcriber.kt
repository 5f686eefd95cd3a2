/*
 * Declares a class with a no-argument constructor and no members.
 */
package com.cyderia.app.client.module

class Transcriber() {


}
