package livechat

import io.socket.client.Ack
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * The ack of one emitted event: resumes the waiting coroutine once, with true only when the
 * server acked with true.
 */
class EventAckResult(
    val eventName: String,
    private val continuation: CancellableContinuation<Boolean>
) : Ack {
    private val answered = AtomicBoolean(false)

    override fun call(vararg args: Any?) {
        if (answered.compareAndSet(false, true) && continuation.isActive) {
            continuation.resume(args.firstOrNull() == true)
        }
    }
}
