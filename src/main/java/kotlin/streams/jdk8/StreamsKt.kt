package kotlin.streams.jdk8

import com.google.android.material.transition.platform.MaterialContainerTransform

object `StreamsKt$$ExternalSyntheticApiModelOutline0` {
    /**
     * Returns the duration of the given transform.
     */
    @JvmStatic
    fun m(transform: MaterialContainerTransform): Long = transform.duration
}
