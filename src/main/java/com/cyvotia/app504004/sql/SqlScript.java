package com.cyvotia.app504004.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Represents sql scripts that can be executed on a database
 */
public class SqlScript {
    /**
     * Null until setStatements is called.
     */
    private Map<String, SqlStatement> statements;

    public SqlScript() {

    }

    public Map<String, SqlStatement> getStatements() {
        return statements;
    }

    public void setStatements(Map<String, SqlStatement> statements) {
        this.statements = statements;
    }

    /**
     * Loads the sql statements from the given file
     * @param file file that holds the sql statements
     * @return SQL scripts to be run in this database
     */
    public static SqlScript loadScript(File file) throws IOException, SAXException, ParserConfigurationException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);

            // The file stream is closed here even if parsing fails; the stream overload leaves
            // closing to its caller.
            return loadScript(fin);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
    }

    /**
     * Loads the sql statements from the given stream
     * @param in stream that holds the sql statements
     * @return SQL scripts to be run in this database
     */
    public static SqlScript loadScript(InputStream in) throws IOException, SAXException, ParserConfigurationException {

        StatementParser parser = new StatementParser();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();

        try {
            // Turning off external entities keeps the parser from reading other files or URLs
            // named in the XML's DOCTYPE.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // parser does not support these features; keep its defaults
        }

        xr.setContentHandler(parser);
        // Parsing is synchronous: the handler's map is complete once parse returns, and SAX errors
        // propagate to the caller.
        xr.parse(new InputSource(in));

        SqlScript script = new SqlScript();
        script.setStatements(parser.getStatements());
        return script;
    }
}
