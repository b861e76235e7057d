package com.valdanix.util.mongo;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.repository.query.MongoEntityInformation;
import org.springframework.data.mongodb.repository.support.SimpleMongoRepository;

/**
 * Replaces the platform library's base repository implementation; BaseMongoRepositoryConfig makes
 * it the base class of the repositories under com.valdanix.
 */
public class BaseMongoRepositoryImpl<T, ID extends Serializable> extends SimpleMongoRepository<T, ID>
        implements BaseMongoRepository<T, ID> {

    private final MongoEntityInformation<T, ID> entityInformation;

    private final MongoOperations mongoOperations;

    public BaseMongoRepositoryImpl(MongoEntityInformation<T, ID> entityInformation, MongoOperations mongoOperations) {
        super(entityInformation, mongoOperations);
        this.entityInformation = entityInformation;
        this.mongoOperations = mongoOperations;
    }

    @Override
    public T findOne(Query query) {
        return mongoOperations.findOne(query, entityInformation.getJavaType(), entityInformation.getCollectionName());
    }

    @Override
    public List<T> save(Iterable<T> entities) {
        return saveAll(entities);
    }

    @Override
    public void delete(ID id) {
        deleteById(id);
    }
}
