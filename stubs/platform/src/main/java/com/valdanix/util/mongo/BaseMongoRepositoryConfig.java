package com.valdanix.util.mongo;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

/**
 * Replaces the platform library's repository setting: the Mongo repositories under com.valdanix
 * are built on BaseMongoRepositoryImpl.
 */
@Configuration
@EnableMongoRepositories(basePackages = "com.valdanix", repositoryBaseClass = BaseMongoRepositoryImpl.class)
public class BaseMongoRepositoryConfig {
}
