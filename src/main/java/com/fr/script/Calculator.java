/*
 * Parses formula text into a tree of Node objects and evaluates it against a stack of name spaces.
 * evalValue accepts strings, FormulaProvider and ParameterProvider objects, or parsed nodes.
 * Parser builds the tree by recursive descent. eval walks it, evaluating arguments first and then
 * applying a function, array, negation, concatenation, comparison or arithmetic. Names resolve by
 * asking name spaces from the newest to the oldest, and the first non-null answer wins. Attributes
 * and named connections are plain maps that this class only stores for callers.
 */
package com.fr.script;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.Utils;
import com.fr.general.FArray;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.parser.Ambiguity;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Function;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公式计算器.
 * 公式(可带开头的"="): 数字(整数为Integer, 其它为Double), "文本", true/false, 数组[a, b], 括号,
 * + - * / , & 连接文本, 比较 = <> < > <= >=, 函数NAME(args)即com.fr.function.NAME,
 * 变量$name与其它名字(单元格名如A1, 其它名字)按后压入先查的顺序问名字空间; $$$为当前值.
 */
public class Calculator implements CalculatorProvider {
    /**
     * Lookups run from the end of this list, so a name space pushed later hides the names of
     * earlier ones.
     */
    private List<AbstractNameSpace> nameSpaces = new ArrayList<AbstractNameSpace>();
    private Map<Object, Object> attributes = new HashMap<Object, Object>();
    private Map<String, Connection> connections = new HashMap<String, Connection>();

    public static Calculator createCalculator() {
        return new Calculator();
    }

    public void pushNameSpace(AbstractNameSpace ns) {
        nameSpaces.add(ns);
    }

    public void removeNameSpace(AbstractNameSpace ns) {
        // Searches from the newest end and removes only the last instance that is the same object,
        // leaving any earlier pushes of it in place.
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            if (nameSpaces.get(i) == ns) {
                nameSpaces.remove(i);
                return;
            }
        }
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public void putConnection(String name, Connection conn) {
        // A second connection under the same name replaces the first without closing it.
        connections.put(name, conn);
    }

    public Connection getConnection(String name) {
        return connections.get(name);
    }

    public void removeConnection(String name) {
        connections.remove(name);
    }

    /**
     * 同evalValue, 但出错时记日志并返回Primitive.ERROR_NAME.
     */
    public Object eval(Object o) {
        try {
            return evalValue(o);
        } catch (UtilEvalError e) {
            // Only UtilEvalError is caught; PageCalRelationRuntimeException and other runtime
            // exceptions reach the caller.
            FRContext.getLogger().error(e.getMessage(), e);
            return Primitive.ERROR_NAME;
        }
    }

    /**
     * 计算: 文本是公式; FormulaProvider算其内容并存下结果; 参数取其值(公式则计算); 其它对象原样返回.
     */
    public Object evalValue(Object o) throws UtilEvalError {
        if (o instanceof FormulaProvider) {
            // getPureContent supplies the formula text, which comes back through the String branch
            // to be parsed.
            Object result = evalValue(((FormulaProvider) o).getPureContent());
            ((FormulaProvider) o).setResult(result);
            return result;
        }
        if (o instanceof ParameterProvider) {
            Object value = ((ParameterProvider) o).getValue();
            // A parameter whose value is a formula is evaluated; any other value, including null,
            // is returned as is.
            return value instanceof FormulaProvider ? evalValue(value) : value;
        }
        if (o instanceof Node) {
            return eval((Node) o);
        }
        // "=1+2" parses to a + node over 1 and 2 and evaluates to Integer 3; a blank string
        // evaluates to null.
        return o instanceof String ? eval(new Parser((String) o).parse()) : o;
    }

    /**
     * @return 单元格columnRow里公式的语句, 可再交给evalValue; 语法错误时为null
     */
    public Object exStatement(ColumnRow columnRow, String formula) {
        try {
            return new Parser(formula).parse();
        } catch (UtilEvalError e) {
            return null;
        }
    }

    public Object resolveRelateCellElements(ColumnRow columnRow) {
        // Asks name spaces from newest to oldest; the first non-null cell wins.
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Object cell = nameSpaces.get(i).getCellElement(columnRow, this);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /**
     * @return 名字空间里名为name的变量值, 没有时为null
     */
    public Object resolveVariable(Object name) {
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            // A name space that returns null passes the lookup on, so a variable whose value is
            // null looks the same as an unknown one.
            Object value = nameSpaces.get(i).getVariable(name, this);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * 参数的值: 计算器里有同名变量时取它, 否则计算参数的默认值.
     */
    public static ParameterProvider[] processParameters(Calculator cal, Parameter[] ps) {
        // A null array gives an empty result.
        ParameterProvider[] result = new ParameterProvider[ps == null ? 0 : ps.length];
        for (int i = 0; i < result.length; i++) {
            Object value = cal.resolveVariable(ps[i].getName());
            // Variables override defaults. With $a = 5 in a name space, parameter a gets 5
            // whatever its default. Otherwise its default is evaluated, and an error becomes
            // Primitive.ERROR_NAME through eval.
            result[i] = new Parameter(ps[i].getName(), value == null ? cal.eval(ps[i]) : value);
        }
        return result;
    }

    /**
     * @return 公式里用到的参数名(不含$), 语法错误时为空
     */
    public static String[] getDependence(String formula) {
        // Insertion-ordered set, so "$a+$b*$a" gives "a" then "b".
        Set<String> names = new LinkedHashSet<String>();
        try {
            collectParameters(new Parser(formula).parse(), names);
        } catch (UtilEvalError e) {
            // 语法错误的公式没有依赖
        }
        return names.toArray(new String[names.size()]);
    }

    private static void collectParameters(Node n, Set<String> names) {
        // Only plain variables count. Names starting with $$, such as $$$ or $$page_number, are
        // skipped. Cell references and Ambiguity names hold non-String values, so they are skipped
        // too.
        if ("$".equals(n.op) && n.value instanceof String && !((String) n.value).startsWith("$$")) {
            names.add((String) n.value);
        }
        for (int i = 0; n.args != null && i < n.args.length; i++) {
            collectParameters(n.args[i], names);
        }
    }

    private Object eval(Node n) throws UtilEvalError {
        if ("#".equals(n.op)) {
            // Constants come back unchanged, including the null of a blank formula.
            return n.value;
        }
        if ("$".equals(n.op)) {
            Object value = resolveVariable(n.value);
            // $$page_number and $$totalpage_number, matched in any case, raise their own exception
            // type instead of UtilEvalError, which eval(Object) does not catch.
            if (value == null && String.valueOf(n.value).matches("(?i)\\$\\$(total)?page_number")) {
                throw new PageCalRelationRuntimeException(n.value + " is known only when paging");
            }
            if (value == null) {
                throw new UtilEvalError("Unknown name: " + n.value);
            }
            return value;
        }
        // Every argument is evaluated before the operator runs, so functions receive values rather
        // than nodes, and an error in any argument aborts the whole expression.
        Object[] values = new Object[n.args.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = eval(n.args[i]);
        }
        if ("(".equals(n.op)) {
            return call((String) n.value, values);
        }
        if ("[".equals(n.op)) {
            return new FArray(values);
        }
        if ("neg".equals(n.op)) {
            // Negation is 0 minus the value, so -5 gives Integer -5 and -"a" gives
            // Primitive.ERROR_VALUE.
            return arith("-", Integer.valueOf(0), values[0]);
        }
        // Any op containing < or >, and the bare =, is a comparison; the rest (+ - * /) go to
        // arithmetic.
        return "&".equals(n.op) ? text(values[0]) + text(values[1])
                : n.op.indexOf('<') >= 0 || n.op.indexOf('>') >= 0 || "=".equals(n.op) ? compare(n.op, values[0], values[1])
                : arith(n.op, values[0], values[1]);
    }

    private Object call(String name, Object[] args) throws UtilEvalError {
        Function f;
        try {
            // NAME maps to class com.fr.function.NAME in upper case, so sum(1) loads
            // com.fr.function.SUM; any failure to load or create it is reported as an unknown
            // function.
            f = (Function) Class.forName("com.fr.function." + name.toUpperCase()).newInstance();
        } catch (Exception e) {
            throw new UtilEvalError("Unknown function: " + name);
        }
        if (f instanceof AbstractFunction) {
            ((AbstractFunction) f).setCalculator(this);
        }
        try {
            return f.run(args);
        } catch (PageCalRelationRuntimeException e) {
            // Caught first because it is itself a RuntimeException and must not be turned into
            // UtilEvalError by the next clause.
            throw e;
        } catch (RuntimeException e) {
            // Other runtime failures become UtilEvalError, which eval(Object) turns into
            // Primitive.ERROR_NAME.
            throw new UtilEvalError(name + ": " + e);
        }
    }

    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }

    private static Number number(Object o) {
        // null counts as 0, and strings go through Utils.objectToNumber with null on failure. Any
        // other type, such as Boolean, Date or FArray, is not a number.
        return o == null ? Integer.valueOf(0) : o instanceof Number ? (Number) o
                : o instanceof String ? Utils.objectToNumber(o, true) : null;
    }

    private static boolean whole(Number n) {
        // Only these four types count as whole; BigInteger and BigDecimal do not.
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static Object arith(String op, Object a, Object b) {
        Number x = number(a), y = number(b);
        // "+" falls back to text when a string side is not numeric, so "a"+1 gives "a1".
        if ("+".equals(op) && (x == null || y == null) && (a instanceof String || b instanceof String)) {
            return text(a) + text(b);
        }
        // Division by zero and non-numeric operands both give Primitive.ERROR_VALUE instead of
        // throwing.
        if (x == null || y == null || "/".equals(op) && y.doubleValue() == 0) {
            return Primitive.ERROR_VALUE;
        }
        double p = x.doubleValue(), q = y.doubleValue();
        double r = "+".equals(op) ? p + q : "-".equals(op) ? p - q : "*".equals(op) ? p * q : p / q;
        // The result is an Integer only when both operands are whole, the result is integral and
        // it fits. 6/2 gives Integer 3, 7/2 gives Double 3.5, and 1.5+1.5 gives Double 3.0.
        // 2147483647+1 gives Double 2147483648.0.
        return whole(x) && whole(y) && r == Math.rint(r) && Math.abs(r) <= Integer.MAX_VALUE
                ? (Object) Integer.valueOf((int) r) : (Object) Double.valueOf(r);
    }

    private static Boolean compare(String op, Object a, Object b) {
        int c;
        // Mixed types fall back to text, so 1 = "1" is true, and 10 < "9" is true because "10"
        // sorts before "9".
        if (a instanceof Number && b instanceof Number) {
            c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Date && b instanceof Date) {
            c = ((Date) a).compareTo((Date) b);
        } else {
            c = text(a).compareTo(text(b));
        }
        // The last branch serves ">=", the only operator left.
        return Boolean.valueOf("=".equals(op) ? c == 0 : "<>".equals(op) ? c != 0 : "<".equals(op) ? c < 0
                : ">".equals(op) ? c > 0 : "<=".equals(op) ? c <= 0 : c >= 0);
    }

    /**
     * 语句: op为 "#" 常量, "$" 变量, "(" 函数, "[" 数组, "neg" 取负, 其它为二元运算符.
     */
    private static final class Node {
        /**
         * Operator tag: "#", "$", "(", "[", "neg" or a binary operator.
         */
        private final String op;
        /**
         * The constant for "#", the lookup key for "$" (a String, ColumnRowRange or Ambiguity),
         * the function name for "(", and null otherwise.
         */
        private final Object value;
        /**
         * Operand nodes: empty for constants and variables, one for "neg", two for binary
         * operators.
         */
        private final Node[] args;

        Node(String op, Object value, Node... args) {
            this.op = op;
            this.value = value;
            this.args = args;
        }
    }

    private static final class Parser {
        /**
         * Precedence runs from loosest to tightest: comparison, then &, then + and -, then * and
         * /. Within a level, two-character operators are tried first, so "<=" is not read as "<"
         * followed by "=".
         */
        private static final String[][] LEVELS = {{"<>", "<=", ">=", "=", "<", ">"}, {"&"}, {"+", "-"}, {"*", "/"}};
        private final String s;
        /**
         * Current read position in s; error messages report it.
         */
        private int p;

        Parser(String formula) {
            // Strips one leading "=", so "=1" and "1" parse alike, while "==1" keeps "=1" and
            // fails.
            this.s = formula.startsWith("=") ? formula.substring(1) : formula;
        }

        Node parse() throws UtilEvalError {
            if (s.trim().length() == 0) {
                return new Node("#", null);
            }
            Node n = binary(0);
            skip();
            // Text left after a complete expression is an error; "1 2" stops at position 2.
            if (p < s.length()) {
                throw error();
            }
            return n;
        }

        private UtilEvalError error() {
            return new UtilEvalError("Syntax error at " + p + " in formula: " + s);
        }

        private void skip() {
            while (p < s.length() && Character.isWhitespace(s.charAt(p))) {
                p++;
            }
        }

        private boolean eat(String token) {
            skip();
            // Matches the token literally after skipping whitespace; word boundaries are not
            // checked.
            if (s.startsWith(token, p)) {
                p += token.length();
                return true;
            }
            return false;
        }

        private void expect(String token) throws UtilEvalError {
            if (!eat(token)) {
                throw error();
            }
        }

        private Node binary(int level) throws UtilEvalError {
            if (level == LEVELS.length) {
                return unary();
            }
            // Reads the left operand first, then folds each operator found at this level into a
            // new left-hand node, so "1-2-3" is (1-2)-3.
            Node n = binary(level + 1);
            outer:
            for (; ; ) {
                for (int i = 0; i < LEVELS[level].length; i++) {
                    if (eat(LEVELS[level][i])) {
                        n = new Node(LEVELS[level][i], null, n, binary(level + 1));
                        continue outer;
                    }
                }
                return n;
            }
        }

        private Node unary() throws UtilEvalError {
            if (eat("-")) {
                // Unary minus nests and binds tighter than any binary operator: "-2*3" is (-2)*3,
                // and "--1" is 1.
                return new Node("neg", null, unary());
            }
            // Unary plus is dropped.
            return eat("+") ? unary() : primary();
        }

        private List<Node> list(String end) throws UtilEvalError {
            List<Node> items = new ArrayList<Node>();
            // A closing token right away gives an empty list, as in "[]" or "f()"; a trailing
            // comma, as in "f(1,)", fails on the missing expression.
            if (!eat(end)) {
                do {
                    items.add(binary(0));
                } while (eat(","));
                expect(end);
            }
            return items;
        }

        private String word(int start) {
            // Also accepts "$", so names like $$$ and $$page_number stay one word.
            while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '_' || s.charAt(p) == '$')) {
                p++;
            }
            return s.substring(start, p);
        }

        private Node primary() throws UtilEvalError {
            skip();
            int start = p;
            // A space stands for end of input; it then fails every check below and raises a syntax
            // error.
            char c = p < s.length() ? s.charAt(p) : ' ';
            if (eat("(")) {
                Node n = binary(0);
                expect(")");
                return n;
            }
            if (eat("[")) {
                return new Node("[", null, list("]").toArray(new Node[0]));
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (p++; ; p++) {
                    // A string with no closing quote is a syntax error.
                    if (p >= s.length()) {
                        throw error();
                    }
                    // A doubled quote inside a string is an escaped quote, so "a""b" yields a"b.
                    if (s.charAt(p) == '"' && !s.startsWith("\"\"", p)) {
                        p++;
                        return new Node("#", sb.toString());
                    }
                    // Steps onto the second quote of a pair so that it is appended once.
                    p += s.startsWith("\"\"", p) ? 1 : 0;
                    sb.append(s.charAt(p));
                }
            }
            if (Character.isDigit(c) || c == '.') {
                while (p < s.length() && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.')) {
                    p++;
                }
                String num = s.substring(start, p);
                try {
                    // Digits without a dot go through Long; a dot sets Long.MAX_VALUE, which
                    // forces the Double branch below.
                    long l = num.indexOf('.') < 0 ? Long.parseLong(num) : Long.MAX_VALUE;
                    // "12" gives Integer 12, while "1.5" and "3000000000" give Double. Malformed
                    // text such as "1.2.3" or ".", or digits too long for a long, throws
                    // NumberFormatException, which is reported as a syntax error.
                    return new Node("#", l <= Integer.MAX_VALUE ? (Object) Integer.valueOf((int) l) : (Object) Double.valueOf(num));
                } catch (NumberFormatException e) {
                    throw error();
                }
            }
            if (c == '$') {
                // The word starts at the "$" itself. "$name" yields "name" once the first
                // character is dropped, while names starting with "$$" are kept whole.
                String name = word(++p - 1);
                return new Node("$", name.startsWith("$$") ? name : name.substring(1));
            }
            if (!Character.isLetter(c) && c != '_') {
                throw error();
            }
            String name = word(start);
            // A name followed by "(" is a function call; whitespace before "(" is allowed, since
            // eat skips it.
            if (eat("(")) {
                return new Node("(", name, list(")").toArray(new Node[0]));
            }
            // true and false match in any case, so a name space cannot supply variables with those
            // names.
            if ("true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name)) {
                return new Node("#", Boolean.valueOf(name));
            }
            // One to three letters followed by one to seven digits, like A1 or ABC123, makes a
            // cell reference; any other name, such as "total", becomes an Ambiguity. Both are
            // resolved by name lookup at evaluation time.
            return new Node("$", name.matches("[A-Za-z]{1,3}[0-9]{1,7}") ? new ColumnRowRange(ColumnRow.valueOf(name)) : (Object) new Ambiguity(name));
        }
    }
}
