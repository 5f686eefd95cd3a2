// Stand-in sound device for machines without a sound card: open state, listeners and (no) controls shared by its lines.
package stubs.sound

import java.util.concurrent.CopyOnWriteArrayList
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.Control
import javax.sound.sampled.Line
import javax.sound.sampled.LineEvent
import javax.sound.sampled.LineListener
import javax.sound.sampled.Port

abstract class StubLine(private val info: Line.Info, private val mixer: StubMixer?) : Line {
    private val listeners = CopyOnWriteArrayList<LineListener>()

    @Volatile
    private var open = false

    override fun getLineInfo(): Line.Info = info

    override fun isOpen(): Boolean = open

    override fun open() {
        if (changeOpen(true)) fire(LineEvent.Type.OPEN)
    }

    override fun close() {
        if (changeOpen(false)) fire(LineEvent.Type.CLOSE)
    }

    /** Returns false when the line already was in that state. */
    @Synchronized
    protected fun changeOpen(value: Boolean): Boolean {
        if (open == value) return false
        open = value
        if (value) mixer?.lineOpened(this) else mixer?.lineClosed(this)
        return true
    }

    protected open fun eventPosition(): Long = AudioSystem.NOT_SPECIFIED.toLong()

    protected fun fire(type: LineEvent.Type, position: Long = eventPosition()) {
        val event = LineEvent(this, type, position)
        listeners.forEach { it.update(event) }
    }

    /**
     * Lines here, ports included, offer no controls at all, and getControl throws for every type;
     * ports of a real sound card usually offer at least a volume control.
     */
    override fun getControls(): Array<Control> = emptyArray()

    override fun isControlSupported(control: Control.Type?): Boolean = false

    override fun getControl(control: Control.Type?): Control =
        throw IllegalArgumentException("Unsupported control type: $control")

    override fun addLineListener(listener: LineListener?) {
        if (listener != null) listeners.addIfAbsent(listener)
    }

    override fun removeLineListener(listener: LineListener?) {
        listeners.remove(listener)
    }

    override fun toString(): String = "${javaClass.simpleName}[$info]"
}

class StubPort(info: Port.Info, mixer: StubMixer) : StubLine(info, mixer), Port
