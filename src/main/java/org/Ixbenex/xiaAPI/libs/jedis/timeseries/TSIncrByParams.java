/*
 * Parameter holder for increment calls; incrByParams() simply constructs one.
 */
package org.Ixbenex.xiaAPI.libs.jedis.timeseries;

public class TSIncrByParams extends TSArithByParams<TSIncrByParams> {
  public static TSIncrByParams incrByParams() {
    return new TSIncrByParams();
  }
}
