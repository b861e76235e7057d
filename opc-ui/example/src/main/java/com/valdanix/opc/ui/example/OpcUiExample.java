package com.valdanix.opc.ui.example;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.opc.data.api.dto.SimpleDataDto;
import com.valdanix.opc.data.api.service.IOpcApiService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A program that includes the opc-ui library: it sends the data of a JSON file through the Feign
 * client, prints the Result and keeps running as the Zuul gateway.
 * Arguments: the device type and the JSON file of SimpleDataDto items.
 */
@SpringBootApplication(scanBasePackages = "com.valdanix.opc.ui")
public class OpcUiExample {

    public static void main(String[] args) throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(OpcUiExample.class, args);
        String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        List<SimpleDataDto> datas = JSON.parseArray(json, SimpleDataDto.class);
        Result result = context.getBean(IOpcApiService.class).send2Opc(datas, args[0]);
        System.out.println("send2Opc result: " + JSON.toJSONString(result));
    }
}
