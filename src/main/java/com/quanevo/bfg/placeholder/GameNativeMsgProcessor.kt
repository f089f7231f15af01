package com.quanevo.bfg.placeholder

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Messages from the Java side to the native side, taken by the native side in the order they came.
 */
class GameNativeMsgProcessor {
    /**
     * A concurrent queue, so pushes and pops may come from different threads without locking.
     */
    private val m_messages = ConcurrentLinkedQueue<Pair<Int, String>>()

    fun pushMessage(id: Int, msg: String) {
        m_messages.add(Pair(id, msg))
    }

    /**
     * Returns the oldest message, or null when there is none.
     */
    fun popMessage(): Pair<Int, String>? {
        return m_messages.poll()
    }
}
