/*
 * Stand-in for the Umeng SDK, which no registry serves, with only the members the app calls.
 */
package com.umeng.update;

/**
 * Has no fields here, unlike Umeng's.
 */
public class UpdateResponse {
}
