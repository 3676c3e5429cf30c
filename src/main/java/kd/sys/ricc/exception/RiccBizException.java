/*
 * A KDBizException carrying only a message, which tests catch by this narrower type.
 */
package kd.sys.ricc.exception;

import kd.bos.exception.KDBizException;

/**
 * 实施配置中心业务异常
 */
public class RiccBizException extends KDBizException {

    public RiccBizException(String message) {
        super(message);
    }
}
