// Crowd client stand-in (see README).
package com.atlassian.crowd.exception;

public class InvalidCredentialException extends Exception {
}
