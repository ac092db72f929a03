package com.cs.csgamecenter.entity;

/**
 * Reply of register.php.
 */
public class RegisterResponse extends Response {
}
