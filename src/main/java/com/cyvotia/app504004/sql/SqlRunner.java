/*
 * Runs a parsed script's statements through the platform hooks that subclasses supply for select,
 * insert and update. execute keeps only statements not flagged dependent, in the passed map's
 * iteration order. A statement whose depends names another id runs only when checkDependency finds
 * that its select query meets the declared return type, condition and expected result; the id is
 * looked up in the full map. Dependent statements therefore serve only as guards and are never run
 * as changes. Errors are logged and skipped unless failOnError is set, and the method returns the
 * number of statements that ran without throwing.
 */
package com.cyvotia.app504004.sql;

import com.cyvotia.app504004.error.DBException;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.EmptyUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extend this class and implement the abstract methods for your platform/DB
 */
public abstract class SqlRunner {

    /**
     * Execute insert and update
     */
    public abstract void executeInsert(String sql);

    public abstract void executeUpdate(String sql);

    /**
     * Execute select returns a SqlResult object.
     */
    public abstract SqlResult executeSelect(String sql);

    /**
     * Execute a map of sql statements.
     * @param statements statements to run on the device, keyed by id.
     * @param failOnError pass true to fail on any error.
     * @return int Returns the number of statements executed successfully.
     */
    public int execute(Map<String, SqlStatement> statements, boolean failOnError) throws DBException {
        // Statements that are skipped, fail, or have an unmet dependency are not counted.
        int processed = 0;
        boolean okToExecute;

        // Filtering first means a statement flagged dependent is never executed here, even when it
        // is listed before the statements that reference it. The original map is still used below
        // to resolve depends ids.
        Map<String, SqlStatement> copy = getNonDependentScripts(statements);

        if (!EmptyUtil.isEmpty(copy)) {
            for (SqlStatement statement : copy.values()) {
                okToExecute = true;
                if (statement.getDepends() != null) {
                    SqlStatement dependentStatement = statements.get(statement.getDepends());
                    if (dependentStatement != null) {
                        // This call sits outside the try below, so an exception thrown while
                        // querying the dependency escapes execute whatever failOnError says.
                        okToExecute = checkDependency(dependentStatement);
                    } else {
                        // okToExecute stays true, so a depends id that matches no statement does
                        // not block this one.
                        LogSystem.getLogger().warn("Statement [" + statement.getStatement() +
                            "] with ID [" + statement.getId() + "] is said to depend on statement with ID [" +
                            statement.getDepends() + "] but the latter could not be found.  The dependency will be ignored.");
                    }
                }
                if (okToExecute) {
                    LogSystem.getLogger().info("Executing script: [" + statement.getStatement() + "].");
                    try {
                        // valueOf throws for a null or unknown mode. That exception lands in the
                        // catch below and is treated like a failed statement.
                        SqlStatement.StatementMode mode = SqlStatement.StatementMode.valueOf(statement.getMode());

                        // Only update and insert reach the platform hooks. Any other mode, such as
                        // select, runs nothing here yet still counts as processed.
                        if (mode.equals(SqlStatement.StatementMode.update)) {
                            executeUpdate(statement.getStatement());
                        } else if (mode.equals(SqlStatement.StatementMode.insert)) {
                            executeInsert(statement.getStatement());
                        }

                        LogSystem.getLogger().info("Script: [" + statement.getStatement() + "] executed OK.");

                        processed++;
                    } catch (Exception e) {
                        // With failOnError, the first failure ends the run with a DBException
                        // carrying the statement text, and this method does not undo statements it
                        // already ran. Without it, the error is logged and the loop moves on.
                        if (failOnError) {
                            throw new DBException(statement.getStatement(), e);
                        }

                        LogSystem.getLogger().error("Script error occurred on: " + statement.getStatement() + ": " + e.getMessage());
                    }
                } else {
                    LogSystem.getLogger().info("Script: [" + statement.getStatement() + "] will not be executed due to a failed dependency.");
                }
            }
        }
        return processed;
    }

    /**
     * Produces a non-dependent collection from the passed parameter
     */
    private Map<String, SqlStatement> getNonDependentScripts(Map<String, SqlStatement> statements) {
        // LinkedHashMap keeps the passed map's iteration order, so with the parser's map the
        // statements run in document order.
        Map<String, SqlStatement> copy = new LinkedHashMap<String, SqlStatement>();

        for (SqlStatement statement: statements.values()) {
            if (!statement.isDependent()) {
                copy.put(statement.getId(), statement);
            }
        }
        return copy;
    }

    /**
     * @param depends the dependent statement to evaluate for execution
     * @return true if the dependency was met for statement execution.
     */
    private boolean checkDependency(SqlStatement depends) {
        // ok starts false. Any path that does not reach a successful select comparison, including
        // a dependency whose mode is not select, therefore reports the dependency as unmet.
        boolean ok = false;

        // This only warns. A target not flagged dependent still works as a guard, but execute will
        // also run it as an ordinary statement.
        if (!depends.isDependent()) {
            LogSystem.getLogger().warn(
                    "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                            "] should designate dependent=\"true\" in configuration");
        }

        // Validate parameter types and fail if we can't.
        String result = depends.getResult();

        // toEnum is reached only after the null test, because Enum.valueOf throws
        // NullPointerException on a null name. The same pattern guards the condition below.
        if (depends.getType() == null || toEnum(SqlStatement.ReturnType.class, depends.getType()) == null) {
            LogSystem.getLogger().error(
                    "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                            "] does not designate a valid return type [" + printEnum(SqlStatement.ReturnType.values()) + "]. Statement will be ignored.");
            ok = false;
        } else {
            // must be a valid return type
            SqlStatement.ReturnType returnType = SqlStatement.ReturnType.valueOf(depends.getType());

            if (depends.getCondition() == null || toEnum(SqlStatement.Condition.class, depends.getCondition()) == null) {
                LogSystem.getLogger().error(
                    "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                            "] does not designate a valid condition [" + printEnum(SqlStatement.Condition.values()) + "]. Statement will be ignored.");
                ok = false;
            } else {
                // must be a valid condition
                SqlStatement.Condition condition = SqlStatement.Condition.valueOf(depends.getCondition());

                // Only bool and integer get their result value and condition checked in this
                // switch.
                try {
                    // validate result value is appropriate for return type
                    switch (returnType) {
                        case bool:
                            // conditions can be exists, equal
                            Boolean.parseBoolean(result);

                            switch (condition) {
                                case exists:
                                case equal:
                                case column_exists:
                                    // ok
                                    break;
                                default:
                                    LogSystem.getLogger().error(
                                        "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                                                "] does not describe a valid condition [" + condition.name() + "] according to the return type [" +
                                                returnType.name() + "].  Statement will be ignored.");
                                    return false;
                            }

                            break;
                        case integer:
                            // Long.parseLong throws NumberFormatException for a missing or
                            // non-numeric result, and the catch below turns that into an unmet
                            // dependency.
                            Long.parseLong(result);

                            // condition can be any of the comparators
                            switch (condition) {
                                case equal:
                                case greaterthan:
                                case greaterthanequal:
                                case lessthan:
                                case lessthanequal:
                                case notequal:
                                    // these are all ok - no method to verify at this time
                                    break;
                                default:
                                    LogSystem.getLogger().error(
                                        "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                                                "] does not describe a valid condition [" + condition.name() + "] according to the return type [" +
                                                returnType.name() + "].  Statement will be ignored.");
                                    return false;
                            }

                            break;
                    } // switch
                } catch (Exception e) {
                    LogSystem.getLogger().error(
                        "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                                "] does not describe a valid return value [" + result + "] according to the return type [" +
                                returnType.name() + "].  Statement will be ignored.");
                    return false;
                }

                SqlStatement.StatementMode mode;
                // A missing or unknown mode falls back to select with a warning, so a plain query
                // needs no mode attribute.
                if (depends.getMode() == null) {
                    LogSystem.getLogger().warn(
                        "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                                "] does not designate a valid mode [" + printEnum(SqlStatement.Condition.values()) + "].  Default mode [select] will be used.");
                    mode = SqlStatement.StatementMode.select;
                } else {
                    mode = toEnum(SqlStatement.StatementMode.class, depends.getMode());
                    if (mode == null) {
                        LogSystem.getLogger().warn(
                                "Invalid statement mode [" + depends.getMode() + "] for dependent statement [" + depends.getStatement() +
                                        "] with id [" + depends.getId() + "].   Default mode [select] will be used.");
                        mode = SqlStatement.StatementMode.select;
                    }
                }

                // update statements need to return boolean or long.
                if (mode == SqlStatement.StatementMode.update) {
                    // An update-mode dependency must declare bool or integer. Even when it passes
                    // this check, the switch below handles only select, so ok stays false and the
                    // dependent statement is skipped.
                    switch (returnType) {
                        case bool:
                        case integer:
                            // ok
                            break;
                        default:
                            LogSystem.getLogger().error(
                                    "Dependent script [" + depends.getStatement() + "] with id [" + depends.getId() +
                                            "] does not designate a valid return type for mode [" + mode.name() + "]. Statement will be ignored.");
                            return false;
                    }
                }

                SqlResult rs = null;
                // There is no catch here, so a query or read exception propagates to the caller
                // after the finally block closes the result.
                try {
                    switch (mode) {
                        case select:
                            // Execute dependency scripts.
                            LogSystem.getLogger().info("Executing dependency script [" + depends.getStatement() + "]");
                            // rs is assigned before any read so that the finally block can close
                            // it even when a read throws.
                            rs = executeSelect(depends.getStatement());

                            switch (returnType) {
                                case bool:
                                    // we set the result to true only on the condition indicated.
                                    switch (condition) {
                                        case exists:
                                            // The existence of a record alone denotes "exists".
                                            ok = rs.hasNext();
                                            // Row presence is compared with the expected value.
                                            // For example, result false with a query that returns
                                            // no rows gives ok true, so a statement can be made to
                                            // run only while a row is absent.
                                            ok = (ok == Boolean.parseBoolean(result)) ? true : false;
                                            break;
                                        case equal:
                                            // getBoolean reads column 1 of the first row, and with
                                            // CursorResult only a stored 1 reads as true. With no
                                            // row at all, ok is true only when the expected result
                                            // is false.
                                            if (rs.hasNext()) {
                                                // Fetch the resultset status
                                                ok = (rs.getBoolean(1) == Boolean.parseBoolean(result)) ? true : false;
                                            } else {
                                                // There is no record - only succeed if false was returned.
                                                ok = !Boolean.parseBoolean(result);
                                            }
                                            break;
                                        case column_exists:
                                            // Check the expected column to see if it exists.
                                            String colName = depends.getColumnName();

                                            // This checks the query's result columns rather than
                                            // row data, so it gives an answer even when the select
                                            // returns no rows.
                                            boolean hasColumn = rs.hasColumn(colName);
                                            ok = (hasColumn == Boolean.parseBoolean(result)) ? true : false;
                                            break;
                                    }
                                    break;
                                case integer:
                                    long lResult = Long.parseLong(result);
                                    // A query with no row counts as 0. For example, result 0 with
                                    // greaterthan and a count query returning 3 gives 3 > 0, so ok
                                    // is true; an empty result gives 0 > 0, so ok is false.
                                    long statementValue = 0;
                                    if (rs.hasNext())
                                        statementValue = rs.getLong(1);

                                    switch (condition) {
                                        case equal:
                                            ok = (statementValue == lResult) ? true : false;
                                            break;
                                        case greaterthan:
                                            ok = (statementValue > lResult) ? true : false;
                                            break;
                                        case greaterthanequal:
                                            ok = (statementValue >= lResult) ? true : false;
                                            break;
                                        case lessthan:
                                            ok = (statementValue < lResult) ? true : false;
                                            break;
                                        case lessthanequal:
                                            ok = (statementValue <= lResult) ? true : false;
                                            break;
                                        case notequal:
                                            ok = (statementValue != lResult) ? true : false;
                                            break;
                                        // No need for default, since we already validated.
                                    }
                            } // result type.
                            break;
                    } // mode
                } finally {
                    // This releases the cursor on every path once executeSelect has returned a
                    // result.
                    if (rs != null) {
                        rs.close();
                    }
                }
            } // condition
        } // result
        return ok;
    }

    /**
     * Looks up a constant by name, giving null for a name the enum does not hold.
     */
    private static <T extends Enum<T>> T toEnum(Class<T> type, String name) {
        // Only IllegalArgumentException is caught, so a null name still throws
        // NullPointerException, which is why callers test for null first.
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Joins constant names with bare commas for log messages. Constants A, B and C would give
     * A,B,C, and an empty array gives an empty string.
     */
    private String printEnum(Enum<?>[] values) {
        StringBuffer buffer = new StringBuffer();

        for (int i=0;i<values.length;i++) {
            if (i > 0) {
                buffer.append(",");
            }

            buffer.append(values[i].name());
        }
        return buffer.toString();
    }
}
