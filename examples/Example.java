import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * The JSQL driver's example: connects through DriverManager to a JSQL server on this machine
 * (the stand-in: see README.md), creates a table, inserts rows with a PreparedStatement, reads
 * them back and prints them. Optional arguments: host and TCP port (default 127.0.0.1 7700).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        props.setProperty("pelvira.driver.host", args.length > 0 ? args[0] : "127.0.0.1");
        props.setProperty("pelvira.driver.port", args.length > 1 ? args[1] : "7700");
        props.setProperty("database", "example");
        props.setProperty("user", "sa");
        props.setProperty("password", "sa");

        try (Connection conn = DriverManager.getConnection("jdbc:jsql:example", props)) {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate("DROP TABLE IF EXISTS fruit");
            stmt.executeUpdate("CREATE TABLE fruit (id INTEGER PRIMARY KEY, name VARCHAR(40), price DECIMAL(6,2))");

            PreparedStatement insert = conn.prepareStatement("INSERT INTO fruit VALUES (?, ?, ?)");
            String[] names = {"apple", "banana", "cherry"};
            String[] prices = {"0.40", "0.25", "3.10"};
            for (int i = 0; i < names.length; i++) {
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                insert.setBigDecimal(3, new java.math.BigDecimal(prices[i]));
                insert.executeUpdate();
            }
            insert.close();

            ResultSet rs = stmt.executeQuery("SELECT id, name, price FROM fruit ORDER BY id");
            while (rs.next()) {
                System.out.println(rs.getInt("id") + " " + rs.getString("name") + " " + rs.getBigDecimal("price"));
            }
            rs.close();
            stmt.close();
        }
    }
}
