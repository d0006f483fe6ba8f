/*
 * Stand-in for the host platform: the one H2 in-memory database that holds every entity's rows
 * (table t_<entity>, column f<field>, key fid). queryDataSet runs the caller's SQL with its
 * parameters bound, after making sure the tables it names exist; columns are named in lower case.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.entity.EntityMetadataCache;

public class DB {

    private static final AtomicLong IDS = new AtomicLong(1_000_000L);
    private static Connection connection;

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        Matcher tables = Pattern.compile("\\bt_(\\w+)").matcher(sql);
        while (tables.find()) {
            String table = tables.group(1);
            for (int end = table.length(); end > 0; end--) {
                if (EntityMetadataCache.exists(table.substring(0, end))) {
                    EntityMetadataCache.getDataEntityType(table.substring(0, end));
                    break;
                }
            }
        }
        return query(sql, params);
    }

    public static DataSet query(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet result = statement.executeQuery()) {
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                names.add(result.getMetaData().getColumnLabel(i).toLowerCase());
            }
            List<Object[]> rows = new ArrayList<>();
            while (result.next()) {
                Object[] row = new Object[names.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = result.getObject(i + 1);
                }
                rows.add(row);
            }
            return new DataSet(names, rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void execute(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    private static synchronized PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:host;DB_CLOSE_DELAY=-1");
        }
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object param = params[i];
            statement.setObject(i + 1, param instanceof Date && !(param instanceof Timestamp)
                    ? new Timestamp(((Date) param).getTime()) : param);
        }
        return statement;
    }
}
