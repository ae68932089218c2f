/*
 * Runs a small end-to-end demo. It registers a working directory as the environment, evaluates two
 * formulas with a Calculator and records one error through DBRecordManager. It then reads the
 * newest row of fr_errrecord back over a plain JDBC connection. The environment is set first
 * because the log store sits under that directory, and the finally block releases the connection,
 * the timer and the database in that order.
 */
import com.fr.general.EnvProvider;
import com.fr.general.GeneralContext;
import com.fr.record.DBRecordManager;
import com.fr.script.Calculator;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 示例: 用公式引擎计算两个公式, 再把一条错误日志记入工作目录里的嵌入式日志库并读出来.
 * 用法: java -cp target/classes:<依赖> example/Example.java <工作目录>
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Without an argument the relative directory example-env is used; mkdirs does nothing
        // harmful when it already exists.
        File env = new File(args.length > 0 ? args[0] : "example-env");
        env.mkdirs();
        GeneralContext.setEnvProvider(new EnvProvider(env.getAbsolutePath()));

        Calculator cal = Calculator.createCalculator();
        System.out.println("=UPPER(\"notes\")           -> " + cal.evalValue("=UPPER(\"notes\")"));
        System.out.println("=WEEKDATE(2009,10,2,1)    -> " + cal.evalValue("=WEEKDATE(2009,10,2,1)"));

        DBRecordManager recordManager = new DBRecordManager();
        recordManager.recordErrorInfo("example.cpt", (short) 1, "Example", "Division by zero", "at Example.main", "select 1/0");
        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            // The highest id is taken as the newest record, and limit 1 keeps only that row.
            ResultSet rs = conn.createStatement().executeQuery(
                    "select id, tname, msg, logtime from fr_errrecord order by id desc limit 1");
            rs.next();
            System.out.println("stored error #" + rs.getInt(1) + ": " + rs.getString(2) + " / " + rs.getString(3)
                    + " at " + rs.getTimestamp(4) + " (" + new File(env, "logdb") + ")");
        } finally {
            conn.close();
            DBRecordManager.DB_RECORD_MANAGER_TIMER.cancel();
            DBRecordManager.shutdownDB();
        }
    }
}
