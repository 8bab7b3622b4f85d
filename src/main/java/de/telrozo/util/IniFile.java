package de.telrozo.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Keeps sections in a sorted map, each holding its key/value pairs, loaded from and written back
 * to one file.
 */
public class IniFile
{
    /** the file */
    private File            mFile;

    /** the data of the inifile */
    private SortedMap       data;

    public IniFile(File fin)
        throws IOException, IniFileException, FileNotFoundException
    {
        mFile = fin;
        Properties p = null;

        // A TreeMap keeps section names in natural String order, so writing always emits sections
        // alphabetically rather than in file order.
        data = new TreeMap();

        LineNumberReader in = null;

        // A missing file is not an error: the object starts empty and flush() will create the
        // file.
        if (fin.exists())
        {
            in = new LineNumberReader(new FileReader(fin));
        }

        String line = "";

        if (in == null)
        {
            return;
        }

        // The reader is closed however the load ends, also when a line is rejected.
        try
        {
            while ((line = in.readLine()) != null)
            {
                line = line.trim();

                //only if a real line (not an empty line)
                if (line.length() > 0)
                {
                    // Sections are tested before keys, so "[a=b]" becomes a section named "a=b".
                    if (isSection(line))
                    {
                        p = new Properties();
                        // A repeated section header replaces the earlier section's keys, since it maps
                        // to a fresh Properties.
                        data.put(parseSection(line), p);
                    } else if (isKey(line))
                    {
                        // Keys go into the most recently opened section; a key before any section
                        // is ignored.
                        if (p != null)
                        {
                            parseKey(line, p);
                        }
                    } else
                    {
                        // Any other non-blank line aborts the load, including lines with two '=' signs
                        // and lines with no '='.
                        throw new IniFileException(
                            "Problem reading line:" + in.getLineNumber());
                    }
                }
            }
        } finally
        {
            in.close();
        }
    }

    /** =, but only one */
    private static boolean isKey(String line)
    {
        int i = line.indexOf("=");

        boolean result = false;

        // The '=' must not be the first character and must be the only one: "a=" passes with an
        // empty value, "=x" and "a=b=c" do not.
        if ((i > 0) && (i == line.lastIndexOf("=")))
        {
            result = true;
        }

        return result;
    }

    /** [<name>] */
    private static boolean isSection(String line)
    {
        boolean result;

        try
        {
            // An empty line would make charAt throw, so it counts as not a section.
            result = (line.charAt(0) == '[') && (line.endsWith("]"));
        } catch (StringIndexOutOfBoundsException siobe)
        {
            result = false;
        }

        return result;
    }

    /** <key>=<value> */
    private void parseKey(String line, Properties p)
    {
        try
        {
            int i = line.indexOf("=");
            // Both sides are trimmed, so "a = b" stores key "a" with value "b"; a repeated key
            // keeps the last value.
            String key = line.substring(0, i).trim();
            String value = line.substring(i + 1).trim();
            p.setProperty(key, value);
        } catch (StringIndexOutOfBoundsException siobe)
        {
            //ignore the keyline
        }
    }

    /** [<section>] */
    private static String parseSection(String line)
    {
        String key = "";

        try
        {
            // "[]" yields the section name "".
            key = line.substring(1, line.length() - 1);
        } catch (StringIndexOutOfBoundsException siobe)
        {
            //ignore the sectionline
        }

        return key;
    }

    /** returns the sections */
    public Collection getSections()
    {
        // Live, sorted view of the section names: removing from it removes the section.
        return data.keySet();
    }

    /** returns the values of this section */
    public Properties getSectionValues(String key)
    {
        // Returns the stored Properties itself, so changes to it change this file; null for an
        // unknown section.
        return (Properties) data.get(key);
    }

    /** writes the current representation to a file, shorthand-method*/
    public void flush() throws IOException
    {
        writeFile(mFile);
    }

    /** writes the current representation to a file */
    public void writeFile(File fout) throws IOException
    {
        BufferedWriter out = new BufferedWriter(new FileWriter(fout));

        try
        {
            printOn(out);
        } finally
        {
            out.close();
        }
    }

    /** returns true if a section 'section' exists */
    public boolean sectionExists(String section)
    {
        return data.containsKey(section);
    }

    /** delete a section 'section' */
    public Object deleteSection(String section)
    {
        // Returns the removed Properties, or null if there was none.
        return data.remove(section);
    }

    /** creates a new section 'section', old content will be deleted or
     *  invalidated */
    public Object createSection(String section)
    {
        // Replaces any existing section with an empty one and returns the old one, or null.
        return data.put(section, new Properties());
    }

    /** reads the String-Key 'key' from the section 'section', returns
     *  'default' if no key is found */
    public String readString(String section, String key, String defaultString)
    {
        String value = readItem(section, key);

        if (value == null)
        {
            return defaultString;
        } else
        {
            return value;
        }
    }

    /** reads the Int-Key 'key' from the section 'section', returns
     * 'default' if no key is found */
    public int readInteger(String section, String key, int defaultInt)
    {
        String value = readItem(section, key);
        if (value == null)
        {
            return defaultInt;
        } else
        {
            // A non-integer value such as "1.5" throws NumberFormatException instead of returning
            // the default.
            return new Integer(value).intValue();
        }
    }

    /** reads the Double-Key 'key' from the section 'section', returns
     * 'default' if no key is found */
    public double readDouble(String section, String key, double defaultDouble)
    {
        String value = readItem(section, key);
        if (value == null)
        {
            return defaultDouble;
        } else
        {
            return new Double(value).doubleValue();
        }
    }

    /** reads the Boolean-Key 'key' from the section 'section', returns
     * 'default' if no key is found */
    public boolean readBool(String section, String key, boolean defaultBool)
    {
        String value = readItem(section, key);
        if (value == null)
        {
            return defaultBool;
        }
        // Booleans are stored as integers: any non-zero number is true, and text such as "true"
        // throws NumberFormatException.
        if (new Integer(value).intValue() != 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /** reads the String-Key 'key' from the section 'section', returns
     *  'default' if no key is found */
    public String read(String section, String key, String defaultString)
    {
        return readString(section, key, defaultString);
    }

    /** reads the Int-Key 'key' from the section 'section', returns
     * 'default' if no key is found */
    public int read(String section, String key, int defaultInt)
    {
        return readInteger(section, key, defaultInt);
    }

    /** reads the Double-Key 'key' from the section 'section', returns
     * 'default' if no key is found */
    public double read(String section, String key, double defaultDouble)
    {
        return readDouble(section, key, defaultDouble);
    }

    /** reads the Boolean-Key 'key' from the section 'section', returns
     * 'default' if no key is found */
    public boolean read(String section, String key, boolean defaultBool)
    {
        return readBool(section, key, defaultBool);
    }

    /** writes a Key with a String value or overwrites an existing one */
    public void writeString(String section, String key, String value)
    {
        // A missing section is created on demand.
        Properties p = getSectionValues(section);
        if (p == null)
        {
            p = new Properties();
            data.put(section, p);
        }
        p.setProperty(key, value);
    }

    /** writes a Key with a Integer value or overwrites an existing one */
    public void writeInteger(String section, String key, int value)
    {
        writeString(section, key, new Integer(value).toString());
    }

    /** writes a Key with a Double value or overwrites an existing one */
    public void writeDouble(String section, String key, double value)
    {
        writeString(section, key, new Double(value).toString());
    }

    /** writes a Key with a Boolean value or overwrites an existing one */
    public void writeBool(String section, String key, boolean value)
    {
        int bool;

        if (value)
        {
            // Written as 1 or 0 so that readBool can parse it back.
            bool = 1;
        } else
        {
            bool = 0;
        }

        writeString(section, key, new Integer(bool).toString());
    }

    /** writes a Key with a String value or overwrites an existing one */
    public void write(String section, String key, String value)
    {
        writeString(section, key, value);
    }

    /** writes a Key with a Integer value or overwrites an existing one */
    public void write(String section, String key, int value)
    {
        writeInteger(section, key, value);
    }

    /** writes a Key with a Double value or overwrites an existing one */
    public void write(String section, String key, double value)
    {
        writeDouble(section, key, value);
    }

    /** writes a Key with a Boolean value or overwrites an existing one */
    public void write(String section, String key, boolean value)
    {
        writeBool(section, key, value);
    }

    /** returns a String-representation of the current ini-file layout */
    public String toString()
    {
        String result = "";

        // print iniFiles content to a string
        try
        {
            StringWriter sWriter = new StringWriter();
            BufferedWriter out = new BufferedWriter(sWriter);

            this.printOn(out);

            out.close();

            result = sWriter.toString();
        } catch (IOException e)
        {
            // Only reached if printOn throws, which writing to a StringWriter does not normally
            // do.
            result = "IniFile (toString() failed)";
        }

        return result;
    }

    /** writes a String-representation of the ini-file layout to 'out' */
    public void printOn(BufferedWriter out) throws IOException
    {

        // A key or value holding '=' is written verbatim but is rejected when the file is read
        // back.
        for (Iterator iter = data.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();

            // write section header
            out.write("[" + entry.getKey() + "]");
            out.newLine();

            //write key/value-pairs
            for (Iterator iter1 = ((Map) entry.getValue()).entrySet()
                    .iterator(); iter1.hasNext();)
            {
                Map.Entry entry1 = (Map.Entry) iter1.next();
                out.write(entry1.getKey() + "=" + entry1.getValue());
                out.newLine();
            }
            // A blank line follows each section.
            out.newLine();
        }
    }

    /** returns the value of the entry 'key' in the section */
    private String readItem(String section, String key)
    {
        Properties p = getSectionValues(section);
        if (p == null)
        {
            return null;
        } else
        {
            return p.getProperty(key);
        }
    }
}
