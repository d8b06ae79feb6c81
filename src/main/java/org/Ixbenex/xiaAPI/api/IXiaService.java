package org.Ixbenex.xiaAPI.api;

/**
 * Çekirdek servislerin temeli.
 */
public interface IXiaService {
    /**
     * @return Servisin adı
     */
    String getServiceName();
}
