package org.Ixbenex.xiaAPI.database;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Asenkron Veritabanı İşlemleri için Generic Repository Arayüzü.
 *
 * @param <ID> Varlık anahtarı (örn: UUID, int)
 * @param <T> Varlık nesnesi (örn: User, EloData)
 */
public interface IRepository<ID, T> {

    /**
     * Belirtilen ID'ye sahip varlığı veritabanından asenkron çeker.
     *
     * @param id Aranan ID
     * @return Nesne (bulunursa içinde olduğu Optional, yoksa boş Optional)
     */
    CompletableFuture<Optional<T>> findById(ID id);

    /**
     * Tüm varlıkları asenkron listeler.
     *
     * @return Varlık listesi
     */
    CompletableFuture<List<T>> findAll();

    /**
     * Varlığı veritabanına asenkron kaydeder.
     *
     * @param entity Kaydedilecek nesne
     * @return İşlemin bitiş sinyali
     */
    CompletableFuture<Void> save(T entity);

    /**
     * ID'si verilen nesneyi siler.
     *
     * @param id Silinecek nesnenin ID'si
     * @return Başarılı silindiyse True, değilse False
     */
    CompletableFuture<Boolean> deleteById(ID id);

    /**
     * Verilen ID'nin veritabanında var olup olmadığını kontrol eder.
     *
     * @param id Kontrol edilecek ID
     * @return Varsa true, yoksa false
     */
    CompletableFuture<Boolean> existsById(ID id);
}
