// Stand-in sound device for machines without a sound card: registers the stand-in mixer with javax.sound.sampled.
package stubs.sound

import javax.sound.sampled.Mixer
import javax.sound.sampled.spi.MixerProvider

class StubMixerProvider : MixerProvider() {
    override fun getMixerInfo(): Array<Mixer.Info> = arrayOf(StubMixer.instance.mixerInfo)

    override fun getMixer(info: Mixer.Info?): Mixer =
        if (info == null || info == StubMixer.instance.mixerInfo) StubMixer.instance
        else throw IllegalArgumentException("Mixer not supported by this provider: $info")
}
