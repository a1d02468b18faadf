package com.dranetec.sdk.config;

import java.io.Serializable;

/**
 * Common base of the SDK's configuration parts, serializable like {@link HTConfig}.
 */
public class BaseConfig implements Serializable {
}
