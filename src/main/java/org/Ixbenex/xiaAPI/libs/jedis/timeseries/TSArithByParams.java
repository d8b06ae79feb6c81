package org.Ixbenex.xiaAPI.libs.jedis.timeseries;

/**
 * Base of the TS.INCRBY / TS.DECRBY parameter classes; T is the subclass itself.
 */
public class TSArithByParams<T extends TSArithByParams<?>> {
}
