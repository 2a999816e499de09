/*
 * Describes one packet exchange on an LeConnection: the packet, whether a reply is expected, send
 * and response timeouts, retry settings and priority. It also holds mutable progress such as
 * state, attempt count, the reply in flight and the replies recorded so far. The overloaded
 * constructors and Builder accept nullable settings and substitute a default for each null. The
 * connection-facing hooks (setConnection, setResponse, recordResponse, onStart through onFailure)
 * update this state or forward events to the optional Listener. isComplete reads that state to
 * decide whether the exchange has finished.
 */
package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.ArrayList;
import java.util.List;

public class PacketRequest {
    /**
     * Fallback for responseTimeout, reached only when neither the caller nor the packet supplies a
     * value.
     */
    private static final long DEFAULT_RESPONSE_TIMEOUT = 3000L;
    private static final long DEFAULT_TIMEOUT = 3000L;
    private static final int DEFAULT_MAX_RETRIES = 1;

    public static Builder builder(byte[] raw) {
        return new Builder(raw);
    }

    public static Builder builder(Packet packet) {
        return new Builder(packet);
    }

    public static Builder builder(FunDoPkt packet) {
        return new Builder(packet);
    }

    public static Builder builder(FunDoPkt.Builder builder) {
        return new Builder(builder);
    }

    /**
     * Packet to be sent.
     */
    private final Packet packet;

    /**
     * Whether a response packet is expected.
     */
    private final boolean withResponse;

    /**
     * Packet callback.
     */
    private Listener listener;

    /**
     * Send timeout.
     */
    final long sendTimeout;

    /**
     * Response timeout.
     */
    final long responseTimeout;

    /**
     * Whether to retry automatically.
     */
    final boolean autoRetry;

    /**
     * Maximum number of retries.
     */
    private final int maxRetries;

    /**
     * Current operation state.
     */
    public State state = State.INIT;

    /**
     * Processing priority.
     */
    private int priority;

    /**
     * Current send attempt counter.
     */
    private int attempt;

    /**
     * Current {@link LeConnection}.
     */
    private LeConnection connection;

    /**
     * Timestamp of the request.
     */
    private long timestamp;

    /**
     * Whether further packets are expected for a multi-packet exchange.
     */
    private boolean lastPacketFinal;

    /**
     * Packet currently in flight.
     */
    private Packet pendingPacket;

    /**
     * List of sent packets.
     */
    private final List<Packet> sentPackets = new ArrayList<>();

    /**
     * Optional task kept for the connection side; this class only stores it and never runs it.
     */
    private Runnable timeoutAction;

    /**
     * Every other constructor and Builder.build end here. withResponse and autoRetry default to
     * true, maxRetries to DEFAULT_MAX_RETRIES, and priority stays 0 when null.
     */
    public PacketRequest(Packet packet, Boolean withResponse, Long sendTimeout, Integer maxRetries,
                         Boolean autoRetry, Integer priority, Listener listener) {
        this.packet = packet;
        this.withResponse = withResponse == null ? true : withResponse;
        this.sendTimeout = sendTimeout == null ? DEFAULT_TIMEOUT : sendTimeout;
        // From here the sendTimeout parameter is reused, so a caller-given value sets both
        // timeouts. Example: 5000 gives send and response timeouts of 5000, while null gives a
        // send timeout of 3000 and the packet's own response timeout.
        if (sendTimeout == null) {
            sendTimeout = this.packet.getResponseTimeout();
        }
        this.responseTimeout = sendTimeout == null ? DEFAULT_RESPONSE_TIMEOUT : sendTimeout;
        // Seeds the flag that isComplete reads for multi-packet requests. Because it starts true
        // when a reply is expected, such a request is incomplete until a recorded reply clears it.
        lastPacketFinal = this.withResponse;
        this.listener = listener;
        this.maxRetries = maxRetries == null ? DEFAULT_MAX_RETRIES : maxRetries;
        this.autoRetry = autoRetry == null ? true : autoRetry;
        if (priority != null) this.priority = priority;
    }

    /**
     * Parses the raw bytes with Packet.PacketFactory before delegating; autoRetry and priority
     * then take their defaults.
     */
    public PacketRequest(byte[] raw, Boolean withResponse, Long sendTimeout, Integer maxRetries, Listener listener) {
        this(Packet.PacketFactory.parse(raw), withResponse, sendTimeout, maxRetries, listener);
    }

    public PacketRequest(FunDoPkt.Builder packet, Boolean withResponse, Long sendTimeout, Integer maxRetries, Listener listener) {
        this(packet.build(), withResponse, sendTimeout, maxRetries, listener);
    }

    /**
     * Passes null autoRetry and priority, so these requests auto-retry and have priority 0.
     */
    public PacketRequest(Packet packet, Boolean withResponse, Long sendTimeout, Integer maxRetries, Listener listener) {
        this(packet, withResponse, sendTimeout, maxRetries, null, null, listener);
    }

    public PacketRequest(byte[] raw, Boolean withResponse, Listener listener) {
        this(raw, withResponse, null, listener);
    }

    public PacketRequest(byte[] raw, Listener listener) {
        this(raw, null, null, null, listener);
    }

    public PacketRequest(Packet packet, Boolean withResponse, Listener listener) {
        this(packet, withResponse, null, listener);
    }

    public PacketRequest(Packet packet, Boolean withResponse, Long sendTimeout, Listener listener) {
        this(packet, withResponse, sendTimeout, null, listener);
    }

    public PacketRequest(byte[] raw, Boolean withResponse, Long sendTimeout, Listener listener) {
        this(raw, withResponse, sendTimeout, null, listener);
    }

    public PacketRequest(FunDoPkt.Builder packet, Boolean withResponse, Listener listener) {
        this(packet, withResponse, null, listener);
    }

    public PacketRequest(FunDoPkt.Builder packet, Boolean withResponse, Long sendTimeout, Listener listener) {
        this(packet.build(), withResponse, sendTimeout, listener);
    }

    /**
     * Assumes a reply is expected.
     */
    public PacketRequest(FunDoPkt.Builder builder, Listener listener) {
        this(builder, true, listener);
    }

    /**
     * The FunDoPkt is passed on as a Packet, reaching the Packet overload with withResponse set to
     * true.
     */
    public PacketRequest(FunDoPkt packet, Listener listener) {
        this(packet, true, listener);
    }


    public boolean isWithResponse() {
        return withResponse;
    }

    /**
     * Replaces the listener used by every later event hook; null silences them.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(CallbackAdapter listener) {
        this.listener = listener;
    }

    /**
     * Returns the same value as getListener, which is null when no listener was set.
     */
    public Listener getListenerOrNull() {
        return listener;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public Packet getPacket() {
        return packet;
    }

    public byte[] getPacketBytes() {
        return packet.toBytes();
    }

    /**
     * Returns the request to INIT and drops the in-flight reply and the recorded replies. It
     * leaves the attempt counter, priority, connection and the more-packets flag unchanged, so
     * call resetAttempts separately to restart retry counting.
     */
    public void reset() {
        state = State.INIT;
        pendingPacket = null;
        sentPackets.clear();
    }

    public void setTimeoutAction(Runnable timeoutAction) {
        this.timeoutAction = timeoutAction;
    }

    public Runnable getTimeoutAction() {
        return timeoutAction;
    }

    public void resetAttempts() {
        this.attempt = 0;
    }

    /**
     * Pre-increments, so the first call after a reset returns 1; once it has run, onSent reports
     * sends as retries.
     */
    public int nextAttempt() {
        return ++this.attempt;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * Verifies <code>packet</code> matches this request.
     *
     * @param packet the packet to check
     * @return <code>true</code> if matching
     */
    public boolean matchesResponse(Packet packet) {
        // A request sent without a response never matches, whatever the packet; otherwise the
        // check is delegated to Packet.matches.
        return withResponse && this.packet.matches(packet);
    }

    /**
     * Holds the reply currently being handled until recordResponse clears it.
     */
    void setResponse(Packet packet) {
        pendingPacket = packet;
    }

    Packet getResponse() {
        return pendingPacket;
    }

    /**
     * Clears the in-flight slot, takes the more-packets flag from this reply and appends the reply
     * to sentPackets, so that list accumulates replies rather than outgoing packets.
     */
    public void recordResponse(Packet packet) {
        pendingPacket = null;
        lastPacketFinal = packet.hasMorePackets();
        sentPackets.add(packet);
    }

    /**
     * True while a reply is held in flight or any reply has been recorded; reset makes it false
     * again.
     */
    boolean hasPendingPackets() {
        return (pendingPacket != null || !sentPackets.isEmpty());
    }

    /**
     * A multi-packet request with a response is complete only after its latest recorded reply
     * returns false from hasMorePackets(). Single-packet and no-response requests are complete
     * once state is SENT or END.
     */
    public boolean isComplete() {
        if (withResponse) {
            if (this.packet.isMultiPacket()) { // Multiple packet array
                return (!this.lastPacketFinal);
            } else {
                return state.ordinal() >= State.SENT.ordinal();
            }
        } else {
            return state.ordinal() >= State.SENT.ordinal();
        }
    }

    /**
     * Returns the live list, not a copy, and getResponses returns the same list, so reset empties
     * it for any caller still holding it.
     */
    public List<Packet> getSentPackets() {
        return sentPackets;
    }

    public List<Packet> getResponses() {
        return sentPackets;
    }

    /**
     * Guarded by this object's monitor, the same lock that setPriority uses when it reads the
     * connection.
     */
    void setConnection(LeConnection connection) {
        synchronized (this) {
            this.connection = connection;
        }
    }

    public LeConnection getConnection() {
        synchronized (this) {
            return this.connection;
        }
    }

    /**
     * Asks the connection currently holding this request to cancel it; with no connection set it
     * does nothing.
     */
    public void dispatchToConnection() {
        LeConnection conn = getConnection();
        if (conn == null) {
            return;
        }
        conn.cancelCommand(this);
    }

    /**
     * Only a real change does work: if a connection is set, it is asked to requeue this request.
     * Setting the same value does nothing.
     */
    public synchronized void setPriority(int priority) {
        if (priority != this.priority) {
            this.priority = priority;
            if (this.connection != null) {
                this.connection.requeueCommand(this);
            }
        }
    }

    public synchronized int getPriority() {
        return priority;
    }

    /**
     * Stored for the connection side; nothing in this class reads it.
     */
    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    long getTimestamp() {
        return timestamp;
    }

    /**
     * Each event hook forwards to the listener only when one is set, so a request without a
     * listener runs silently.
     */
    void onStart(LeConnection conn) {
        if (listener != null) {
            listener.onStart(conn, this);
        }
    }

    /**
     * retry is true when attempt is nonzero, meaning nextAttempt has run since the last
     * resetAttempts.
     */
    void onSent(LeConnection conn) {
        if (listener != null) {
            listener.onSent(conn, this, this.attempt != 0);
        }
    }

    void onResponse(LeConnection conn, Packet response) {
        if (listener != null) {
            listener.onResponse(conn, this, response);
        }
    }

    /**
     * Hands the listener the recorded replies list itself.
     */
    void onComplete(LeConnection conn) {
        if (listener != null) {
            listener.onComplete(conn, this, sentPackets);
        }
    }

    void onFailure(LeConnection conn, Throwable error) {
        if (listener != null) {
            listener.onFailure(conn, this, error);
        }
    }

    /**
     * isComplete compares ordinals, so this order matters: reordering or inserting constants
     * changes which states count as sent.
     */
    public enum State {
        INIT,
        SENT,
        END,
    }

    /**
     * Each event carries the connection and request involved; onComplete also receives the
     * recorded replies.
     */
    public interface Listener {
        void onStart(LeConnection conn, PacketRequest request);

        void onSent(LeConnection conn, PacketRequest request, boolean retry);

        void onResponse(LeConnection conn, PacketRequest request, Packet response);

        void onFailure(LeConnection conn, PacketRequest request, Throwable error);

        void onComplete(LeConnection conn, PacketRequest request, List<Packet> packets);
    }

    /**
     * Implements every Listener method as a no-op, so a subclass overrides only the events it
     * needs.
     */
    public static abstract class CallbackAdapter implements Listener {


        @Override
        public void onStart(LeConnection conn, PacketRequest request) {
            // Ignore event
        }


        @Override
        public void onResponse(LeConnection conn, PacketRequest request, Packet response) {
            // Ignore event
        }

        @Override
        public void onFailure(LeConnection conn, PacketRequest request, Throwable error) {
            // Ignore event
        }

        @Override
        public void onComplete(LeConnection conn, PacketRequest request, List<Packet> packets) {
            // Ignore event
        }


        @Override
        public void onSent(LeConnection conn, PacketRequest request, boolean retry) {
            // Ignore event
        }

    }

    /**
     * Collects nullable settings, and anything left unset reaches the constructor as null and gets
     * its default. Each build call creates a new request around the same packet object.
     */
    public static class Builder {
        private Packet packet;
        private Boolean withResponse;
        private Long timeout;
        private Integer maxRetries;
        private Boolean autoRetry;
        private Listener listener;
        private Integer priority;

        public Builder(FunDoPkt builder) {
            this.packet = builder;
        }

        /**
         * Builds the packet immediately rather than at build().
         */
        public Builder(FunDoPkt.Builder builder) {
            this(builder.build());
        }

        public Builder(Packet packet) {
            this.packet = packet;
        }

        /**
         * Parses the bytes when the builder is created.
         */
        public Builder(byte[] raw) {
            this(Packet.PacketFactory.parse(raw));
        }

        public Builder withResponse(Boolean withResponse){
            this.withResponse = withResponse;
            return this;
        }

        /**
         * Sets the send timeout, which the constructor also uses as the response timeout.
         */
        public Builder withTimeout(Long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder withMaxRetries(Integer maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder withAutoRetry(Boolean autoRetry) {
            this.autoRetry = autoRetry;
            return this;
        }

        public Builder withPriority(Integer priority) {
            this.priority = priority;
            return this;
        }

        public Builder withListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withListener(CallbackAdapter listener) {
            this.listener = listener;
            return this;
        }

        public PacketRequest build() {
            return new PacketRequest(packet, withResponse, timeout, maxRetries, autoRetry, priority, listener);
        }

    }
}
