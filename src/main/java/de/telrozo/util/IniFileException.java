/*
 * Unchecked error raised by IniFile when a loaded line is neither a section header nor a key line.
 */
package de.telrozo.util;

public class IniFileException extends RuntimeException
{
    public IniFileException()
    {
        super();
    }

    public IniFileException(String message)
    {
        super(message);
    }
}
