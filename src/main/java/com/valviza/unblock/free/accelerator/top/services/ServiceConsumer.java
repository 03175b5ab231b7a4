/*
 * Implemented by services that are handed the factory to look up other services.
 */
package com.valviza.unblock.free.accelerator.top.services;

public interface ServiceConsumer {
    void setServiceFactory(ServiceFactory serviceFactory);
}
