package com.valdanix.opc.data.deploy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

/**
 * Explicit scan of com.valdanix replaces the default, so beans outside this package load.
 */
@SpringBootApplication
@ComponentScan({"com.valdanix"})
public class OpcDataApplication {

    public static void main(String[] args) {
        SpringApplication.run(OpcDataApplication.class, args);
    }

}
