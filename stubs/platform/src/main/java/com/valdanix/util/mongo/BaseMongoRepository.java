package com.valdanix.util.mongo;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Replaces the platform library's base repository: MongoRepository with a query lookup, and the
 * list save and the delete by id that the older callers use.
 */
@NoRepositoryBean
public interface BaseMongoRepository<T, ID extends Serializable> extends MongoRepository<T, ID> {

    /**
     * The first document that the query matches, or null.
     */
    T findOne(Query query);

    List<T> save(Iterable<T> entities);

    void delete(ID id);
}
