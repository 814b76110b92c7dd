/*
 * Declares only the payload types for a transaction log query: the request carries an info id, and
 * the response holds a single TransactionActor.
 */
package com.jalvetra.infohub.app.BAAS;

import com.droi.sdk.core.DroiExpose;
import com.jalvetra.infohub.app.actor.TransactionActor;

public class GetTransactionLogTask extends BasicTask {
    public static class TransactionLogResponse extends Response {
        @DroiExpose
        public TransactionActor transactionInfo;
    }

    public static class TransactionLogRequest extends Request {
        @DroiExpose
        public String info_id;
    }
}
