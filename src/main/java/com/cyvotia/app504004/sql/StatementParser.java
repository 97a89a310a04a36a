/*
 * Builds the statement map for SqlScript from SAX events. Each statement element, matched without
 * regard to case, becomes a SqlStatement holding its attributes, and the text inside it is
 * gathered as the SQL. The map is keyed by id and keeps document order. A later element with the
 * same id replaces the earlier value but keeps the original position.
 */
package com.cyvotia.app504004.sql;

import com.cyvotia.app504004.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser that reads the following structure:
 *
 * <statement>
 *      command
 * </statement>
 */
public class StatementParser extends DefaultHandler {
    /**
     * This is the statement whose element is open. It is null between elements so that text
     * outside them is ignored.
     */
    private SqlStatement statement = null;
    private final Map<String, SqlStatement> statements = new LinkedHashMap<String, SqlStatement>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        if (qName.equalsIgnoreCase("statement")) {
            statement = new SqlStatement();

            statement.setId(attrs.getValue("id"));
            statement.setDepends(attrs.getValue("depends"));
            statement.setResult(attrs.getValue("result"));
            statement.setType(attrs.getValue("type"));
            statement.setCondition(attrs.getValue("condition"));
            statement.setMode(attrs.getValue("mode"));
            statement.setRunat(attrs.getValue("runat"));

            // column_name and dependent are set only when the attribute has a value, leaving
            // SqlStatement's own values otherwise. For dependent, only the text true (ignoring
            // case) yields true.
            if (!StringUtils.isEmpty(attrs.getValue("column_name"))) {
                statement.setColumnName(attrs.getValue("column_name"));
            }

            if (!StringUtils.isEmpty(attrs.getValue("dependent"))) {
                statement.setDependent(Boolean.parseBoolean(attrs.getValue("dependent")));
            }

            // The statement is stored at its start tag, before any text arrives. Text appended
            // later reaches the same object held in the map. A missing id stores it under a null
            // key.
            statements.put(statement.getId(), statement);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // SAX may split an element's text over several calls; each piece is appended as it comes,
        // and endElement trims the whole text once.
        if (statement != null) {
            // Append the text to the current statement
            String sql = new String(ch, start, length);

            if (sql.length() > 0) {
                if (statement.getStatement() == null) {
                    statement.setStatement(sql);
                } else {
                    statement.setStatement(statement.getStatement()+sql);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Text after the closing tag belongs to no statement.
        if (qName.equalsIgnoreCase("statement")) {
            // An element with only whitespace trims to an empty string. One that produced no
            // character events keeps a null statement.
            if (statement.getStatement() != null) {
                statement.setStatement(statement.getStatement().trim());
            }
            statement = null;
        }
    }

    public final Map<String, SqlStatement> getStatements() {
        return statements;
    }
}
