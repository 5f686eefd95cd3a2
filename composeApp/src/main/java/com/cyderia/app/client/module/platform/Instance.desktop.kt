/*
 * On Windows, opens a lock file in the temp directory that other openers may only read, so a
 * second running copy of the app fails at startup with InstanceException.PlatformError. The file
 * holds this process's PID and stays open until a shutdown hook closes and deletes it. On any
 * other OS the call does nothing.
 */
package com.cyderia.app.client.module.platform

import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import okio.FileSystem
import okio.Path

private val lockLocation: Path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY.resolve("cyderia.lock")
private var handle: WinNT.HANDLE? = null

fun gatekeepInstance() {
  if (handle == null && Info.osType == OsType.WINDOWS) {
    // OPEN_ALWAYS creates the file if it is missing. Because sharing allows reads only, a later
    // opener asking for write access is refused while this handle is open.
    val fileHandle = Kernel32.INSTANCE.CreateFile(
      lockLocation.toString(),
      WinNT.GENERIC_READ or WinNT.GENERIC_WRITE,
      WinNT.FILE_SHARE_READ,
      null,
      WinNT.OPEN_ALWAYS,
      WinNT.FILE_ATTRIBUTE_NORMAL,
      null,
    )
    if (WinBase.INVALID_HANDLE_VALUE == fileHandle) {
      throw InstanceException.PlatformError(
        message = "Failed to open file",
        code = Kernel32.INSTANCE.GetLastError(),
      )
    }
    val pid = ProcessHandle.current().pid().toString()
    if (!Kernel32.INSTANCE.WriteFile(fileHandle, pid.toByteArray(), pid.length, IntByReference(), null)) {
      throw InstanceException.PlatformError(
        message = "Failed to open file",
        code = Kernel32.INSTANCE.GetLastError(),
      )
    }
    Runtime.getRuntime().addShutdownHook(
      Thread {
        // Errors during cleanup are swallowed so that shutdown goes on.
        runCatching {
          Kernel32.INSTANCE.CloseHandle(fileHandle)
          lockLocation.toFile().delete()
        }
      },
    )
  }
}
