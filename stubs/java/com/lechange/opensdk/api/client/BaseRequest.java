package com.lechange.opensdk.api.client;

// Open platform stand-in: a request; the bean's class name is the API method, its data field the parameters.
public class BaseRequest {
}
