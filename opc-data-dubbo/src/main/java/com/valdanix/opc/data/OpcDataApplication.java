/*
 * Starts the Spring Boot application for this module, with its setup taken from the
 * @VortexApplication annotation.
 */
package com.valdanix.opc.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class OpcDataApplication {

    public static void main(String[] args) {
        SpringApplication.run(OpcDataApplication.class, args);
    }

}
