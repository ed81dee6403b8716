/*
 * Holds the message and email returned by both password-reset endpoints.
 */
package com.raldenex.account.account.network;

public class ResetResponse {
    public String message;
    public String email;
}
