/*
 * Exposes an API reply as its raw body text, which callers then parse.
 */
package com.solvivan.apilibrary.interfaces;

public interface ResponseType {
    String getStringResponse();
}
