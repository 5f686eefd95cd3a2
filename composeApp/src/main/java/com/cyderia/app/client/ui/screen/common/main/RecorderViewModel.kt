/*
 * Drives one microphone recording at a time and keeps the recorder screen state in step with it.
 * openRecordingSession builds a 16 kHz mono 16-bit PCM session through the repository and
 * subscribes onBuffer to its read events. Each event adds one peak amplitude and advances the byte
 * count and duration. reset cleans up and clears both the session and the UI state, and also runs
 * when the view model scope is cancelled. audioResult turns a finished session into a Voice.
 */
package com.cyderia.app.client.ui.screen.common.main

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.cyderia.app.client.domain.AudioState
import com.cyderia.app.client.domain.RecordingUseCase
import com.cyderia.app.client.model.Voice
import com.cyderia.app.client.model.toSampling
import com.cyderia.app.client.module.Recoverable
import com.cyderia.app.client.module.analytic.MixpanelClient
import com.cyderia.app.client.module.audio.AudioDevice
import com.cyderia.app.client.module.audio.AudioEvent
import com.cyderia.app.client.module.audio.AudioFormat
import com.cyderia.app.client.module.format.toAudioDuration
import com.cyderia.app.client.repository.AudioRepository
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.datetime.Clock
import org.jetbrains.compose.resources.DrawableResource

class RecorderViewModel(
    private val mixpanelClient: MixpanelClient,
    override val audioRepository: AudioRepository
) : AudioViewModel<RecordingUseCase, RecorderUiState>() {

    @OptIn(ExperimentalUuidApi::class)
    fun openRecordingSession(
        path: String = "${Uuid.random()}.voice",
        device: AudioDevice = assertDefaultInput(),
        windowSize: Int = 100
    ) {
        // Only one session at a time; a second call leaves the running session and its UI state
        // untouched.
        if (session.value != null) return

        // 16000 samples per second of 2-byte mono frames is 32000 bytes per second; this format is
        // what later goes to toAudioDuration.
        val format = AudioFormat(
            sampleRate = 16000f,
            frameSize = 2,
            channels = 1,
            encoding = AudioFormat.Encoding.PCM_SIGNED,
            bigEndian = false
        )

        val useCase = audioRepository.createRecordingSession(path, device, format, scope = viewModelScope)

        val newSession = session.updateAndGet {
            val parentJob: Job? = viewModelScope.coroutineContext[Job]
            // Cancelling the view model scope resets the session, so the repository cleanup still
            // happens.
            parentJob?.invokeOnCompletion { cause ->
                if (cause is CancellationException) {
                    reset()
                }
            }
            useCase.stream.addEventListener(AudioEvent.Read::class, ::onBuffer)
            Session(useCase, mutableStateListOf(), device, format, path)
        }!!

        // Replaces any earlier state; amplitudes is the session's own observable list, so
        // onBuffer's adds land in this same list.
        _uiState.update {
            RecorderUiState(
                amplitudes = newSession.amplitudes,
                windowSize = windowSize,
                date = getRecordDate()
            )
        }
    }

    private fun onBuffer(event: AudioEvent.Read) {
        val amp = calculateAmplitude(event.bytes, event.bytesRead)
        _uiState.update { currentState ->
            val session = this.session.value
            // With no state or session the state becomes null and the buffer is dropped.
            if (currentState != null && session != null) {
                // Duration comes from the bytes counted before this buffer, so each amplitude is
                // stamped with its buffer's start time; the first one gets zero.
                val duration = currentState.recordedBytes.toAudioDuration(session.format)
                session.amplitudes.add(amp to duration)
                currentState.copy(
                    amplitudes = session.amplitudes,
                    recordedBytes = currentState.recordedBytes + event.bytesRead,
                    duration = duration
                )
            } else null
        }
    }

    // Peak absolute value of the 16-bit little-endian PCM samples in the buffer
    private fun calculateAmplitude(buffer: ByteArray, bytesRead: Int): Int {
        var max = 0
        for (i in 0 until bytesRead step 2) {
            // low is masked with 0xFF because toInt sign-extends, while high keeps its sign so the
            // sample is signed. Example: bytes 0xFF,0xFF give (-256) or 255 = -1, amplitude 1;
            // bytes 0x00,0x80 give -32768, amplitude 32768.
            val low = buffer[i].toInt()
            val high = buffer[i + 1].toInt()
            val sample = (high shl 8) or (low and 0xFF)
            max = maxOf(max, abs(sample))
        }
        return max
    }

    /**
     * Serves as openRecordingSession's default device, so a call without a device throws when the
     * repository reports no default input.
     */
    fun assertDefaultInput(): AudioDevice {
        return defaultInput() ?: throw MicrophoneNotFoundException()
    }

    fun defaultInput(): AudioDevice? = audioRepository.defaultInput()

    override fun updateState(session: Session<RecordingUseCase>) {
        // Copies only the use case's audio state; does nothing while the UI state is null.
        _uiState.update { prevState -> prevState?.copy(audioState = session.useCase.state) }
    }

    override fun reset() {
        // The use case goes to the repository for cleanup before the session is nulled, then the
        // base stop() runs and the UI state is cleared last.
        session.update { it?.useCase?.let { session -> audioRepository.cleanupRecordingSession(session) }; null }

        stop()

        _uiState.update { null }
    }

    fun audioResult(): Voice? {
        val session = session.value
        val uiState = _uiState.value
        val state = session?.useCase?.state
        // A Voice is built only once the use case reaches Done and both session and state still
        // exist; otherwise null.
        return if (session != null && state == AudioState.Done && uiState != null)
            Voice(
                -1L,
                -1L,
                uiState.recordedBytes.toAudioDuration(session.format),
                session.amplitudes.toSampling(),
                session.format,
                session.useCase.bufferSize.toLong(),
                uiState.recordedBytes,
                session.path,
                Clock.System.now().toString(),
                Clock.System.now().toString()
            ) else null
    }

    private fun getRecordDate(): String {
        val inputDateTime = Clock.System.now()
        // Instant.toString is ISO-8601 in UTC, so the part before T is year-month-day, reordered
        // below to day/month/year.
        val recordDate = inputDateTime.toString().split("T")[0]
        val partOfRecordDate = recordDate.split("-")

        return "${partOfRecordDate[2]}/${partOfRecordDate[1]}/${partOfRecordDate[0]}"
    }

    override fun start() {
        // The analytics event is sent before the base start runs, so it is tracked even if
        // starting throws.
        mixpanelClient.track(
            eventName = "Audio Recording Started"
        )
        super.start()
    }

    /**
     * Carries the Recoverable and ExceptionUI markers; title and msg give the user-facing text,
     * separate from the English exception message.
     */
    class MicrophoneNotFoundException : Exception("No microphone available on this device"), Recoverable, ExceptionUI {
        override val title = "Gagal memulai rekaman"
        override val msg = "Mikrofon tidak ditemukan pada perangkat ini"
    }
}
