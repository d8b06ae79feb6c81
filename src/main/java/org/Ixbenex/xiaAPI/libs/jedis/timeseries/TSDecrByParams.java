/*
 * Parameter holder for decrement calls; decrByParams() simply constructs one.
 */
package org.Ixbenex.xiaAPI.libs.jedis.timeseries;

public class TSDecrByParams extends TSArithByParams<TSDecrByParams> {
  public static TSDecrByParams decrByParams() {
    return new TSDecrByParams();
  }
}
