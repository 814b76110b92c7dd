/*
 * Plain mutable pair of a string key and a string value, with no behavior.
 */
package com.jalvetra.infohub.app.comment;

public class NamedValue
{
    public String key;
    public String value;
}
