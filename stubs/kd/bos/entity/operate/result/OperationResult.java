/*
 * Stand-in for the host platform: the result of an operation; a failed one carries the database's
 * message.
 */
package kd.bos.entity.operate.result;

import java.util.Collections;
import java.util.List;

public class OperationResult {
    private final String message;

    /**
     * @param message why the operation failed, null when it succeeded
     */
    public OperationResult(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return message == null;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public List<String> getAllErrorOrValidateInfo() {
        return Collections.emptyList();
    }
}
