// Stand-in for the reader SDK's configuration error (the vendor SDK is not to be had).
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
}
