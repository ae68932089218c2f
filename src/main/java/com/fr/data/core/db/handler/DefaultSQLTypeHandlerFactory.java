/*
 * Maps each java.sql.Types code to the handler that binds parameters and reads columns for it, and
 * serves as the process-wide base table. The single instance is built eagerly and fills its map in
 * the constructor. Because register is public, adding or replacing an entry changes lookups for
 * every caller of getInstance, including the dialect factories that fall back here. A code with no
 * entry resolves to the shared unknown-type handler, so a lookup never returns null.
 */
package com.fr.data.core.db.handler;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class DefaultSQLTypeHandlerFactory implements SQLTypeHandlerFactory {
    /**
     * Keys are boxed Integer type codes; registering the same code twice keeps only the last
     * handler.
     */
    private Map handlerMap = new HashMap();
    /**
     * Shared fallback for any code not in the map.
     */
    private final SQLTypeHandler unknownTypeHandler = new UnknownTypeHandler();

    private static DefaultSQLTypeHandlerFactory sqlTypeHandlerFactory = new DefaultSQLTypeHandlerFactory();

    /**
     * Several codes share a handler class, but each registration creates its own instance, so
     * replacing one code's entry leaves the others as they are.
     */
    private DefaultSQLTypeHandlerFactory() {
        register(Types.ARRAY, new ArrayTypeHandler());
        register(Types.BIGINT, new LongTypeHandler());
        register(Types.BINARY, new BlobTypeHandler());
        register(Types.BLOB, new BlobTypeHandler());
        register(Types.BIT, new BooleanTypeHandler());
        register(Types.BOOLEAN, new BooleanTypeHandler());
        register(Types.CHAR, new StringTypeHandler());
        register(Types.CLOB, new ClobTypeHandler());
        register(Types.DATALINK, new URLTypeHandler());
        register(Types.DATE, new DateTypeHandler());
        register(Types.DECIMAL, new BigDecimalTypeHandler());
        register(Types.DOUBLE, new DoubleTypeHandler());
        register(Types.DISTINCT, new ObjectTypeHandler());
        register(Types.FLOAT, new FloatTypeHandler());
        register(Types.INTEGER, new IntegerTypeHandler());
        register(Types.JAVA_OBJECT, new ObjectTypeHandler());
        register(Types.LONGVARBINARY, new BlobTypeHandler());
        register(Types.LONGVARCHAR, new ClobTypeHandler());
        register(Types.NUMERIC, new IntegerTypeHandler());
        register(Types.REAL, new FloatTypeHandler());
        register(Types.REF, new RefTypeHandler());
        register(Types.SMALLINT, new ShortTypeHandler());
        register(Types.STRUCT, new ObjectTypeHandler());
        register(Types.TIME, new TimeTypeHandler());
        register(Types.TIMESTAMP, new DBTimestampTypeHandler());
        register(Types.TINYINT, new ByteTypeHandler());
        register(Types.VARBINARY, new BlobTypeHandler());
        register(Types.VARCHAR, new StringTypeHandler());
        register(Types.OTHER, new ClobTypeHandler());
    }

    public static DefaultSQLTypeHandlerFactory getInstance() {
        return sqlTypeHandlerFactory;
    }

    public void register(int sqlType, SQLTypeHandler sqlTypeHandler) {
        // The key is boxed here, so the Integer passed to getTypeHandler matches it by equals; for
        // example, Types.DATE looked up as an Integer finds the DateTypeHandler.
        handlerMap.put(new Integer(sqlType), sqlTypeHandler);
    }

    public SQLTypeHandler getTypeHandler(Integer sqlType) {
        // A missing key and a null sqlType both give null here, for example an unregistered vendor
        // code, and both fall through to the unknown-type handler.
        if (handlerMap.get(sqlType) == null) {
            return unknownTypeHandler;
        }
        return (SQLTypeHandler)handlerMap.get(sqlType);

    }
}
