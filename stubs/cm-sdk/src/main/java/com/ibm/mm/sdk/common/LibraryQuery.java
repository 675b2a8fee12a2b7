/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Evaluates the query language of the library, the part the agent builds:
 * <pre>
 * query     := path ('|' path)*
 * path      := ('/'|'//') step ('/' step)*        step := (ITEMTYPE|VIEW|CHILD|'*') ['[' expr ']']
 * expr      := term (('AND'|'OR') term)*          term := ['NOT'] ('(' expr ')' | operand op operand)
 * op        := = != &lt; &gt; &lt;= &gt;= LIKE
 * operand   := "string" | number | attrpath | latest-version(.) | BLOB("..")
 *              | contains-text(attrpath, "text") | score(attrpath, "text")
 * attrpath  := ('..' '/')* ['.//'ICMPARTS'/' | CHILD'/'] '@'NAME
 * </pre>
 * Pseudo attributes: ITEMID, SEMANTICTYPE, VERSIONID, TIEREF (the content, for text search).
 * Text search is simplified: contains-text is 1 when every quoted word of the text occurs in the
 * value (ignoring case), score counts the occurrences. AND binds tighter than OR.
 */
final class LibraryQuery
{
  static final class Hit
  {
    final LibraryItem item;
    final LibraryItem.Child child;
    final String entity;

    Hit(LibraryItem item, LibraryItem.Child child, String entity)
    {
      this.item = item;
      this.child = child;
      this.entity = entity;
    }
  }

  private interface Expr
  {
    List<Object> eval(Ctx ctx) throws DKException;
  }

  private static final class Ctx
  {
    final LibraryItem item;
    final LibraryItem.Child child;
    final LibrarySession session;

    Ctx(LibrarySession session, LibraryItem item, LibraryItem.Child child)
    {
      this.session = session;
      this.item = item;
      this.child = child;
    }
  }

  private static final class Step
  {
    String name;
    Expr predicate;
  }

  private static final Object TRUE = Boolean.TRUE;
  private final String text;
  private final List<String> tokens = new ArrayList<String>();
  private int pos;

  LibraryQuery(String text)
  {
    this.text = text;
  }

  List<Hit> run(LibrarySession session, int max) throws DKException
  {
    tokenize();
    List<List<Step>> paths = new ArrayList<List<Step>>();
    paths.add(path());
    while (accept("|"))
      paths.add(path());
    if (pos < tokens.size())
      throw error("unexpected '" + tokens.get(pos) + "'");
    LibrarySchema schema = session.schema();
    List<LibraryItem> items = session.items();
    List<Hit> hits = new ArrayList<Hit>();
    for (List<Step> path : paths)
    {
      Step first = path.get(0);
      LibrarySchema.Type type = first.name.equals("*") ? null : schema.typeOf(first.name);
      if (!first.name.equals("*") && type == null)
        throw new DKException("Item type or view '" + first.name + "' not found", LibraryStore.ERR_QUERY);
      LibrarySchema.View view = schema.views.get(first.name);
      for (LibraryItem item : items)
      {
        if (item == null || (type == null ? schema.types.get(item.type) == null || schema.types.get(item.type).cls == 3
            : !item.type.equals(type.name)))
          continue;
        if (view != null && !view.compare.isEmpty() && !matchesView(view, item))
          continue;
        if (!holds(first.predicate, new Ctx(session, item, null)))
          continue;
        if (path.size() == 1)
          add(hits, new Hit(item, null, type == null ? item.type : first.name), max);
        else
          for (LibraryItem.Child c : item.children)
            if (c.type.equals(path.get(1).name) && holds(path.get(1).predicate, new Ctx(session, item, c)))
              add(hits, new Hit(item, c, c.type), max);
      }
    }
    return hits;
  }

  private static boolean matchesView(LibrarySchema.View view, LibraryItem item)
  {
    for (java.util.Map.Entry<String, String> c : view.compare.entrySet())
      if (!c.getValue().equals(item.attrs.get(c.getKey())))
        return false;
    return true;
  }

  private static void add(List<Hit> hits, Hit hit, int max)
  {
    for (Hit h : hits)
      if (h.item.id.equals(hit.item.id) && h.child == hit.child)
        return;
    if (max <= 0 || hits.size() < max)
      hits.add(hit);
  }

  private static boolean holds(Expr predicate, Ctx ctx) throws DKException
  {
    return predicate == null || truth(predicate.eval(ctx));
  }

  private static boolean truth(List<Object> values)
  {
    for (Object v : values)
      if (v == TRUE || (v instanceof BigDecimal && ((BigDecimal) v).signum() != 0))
        return true;
    return false;
  }

  // parsing

  private List<Step> path() throws DKException
  {
    List<Step> steps = new ArrayList<Step>();
    if (!accept("/") && !accept("//"))
      throw error("a path starts with / or //");
    do
    {
      Step s = new Step();
      s.name = name();
      if (accept("["))
      {
        s.predicate = or();
        expect("]");
      }
      steps.add(s);
    }
    while (accept("/") || accept("//"));
    if (steps.size() > 2)
      throw error("only item type and child component steps are supported");
    return steps;
  }

  private Expr or() throws DKException
  {
    Expr left = and();
    while (acceptWord("OR"))
    {
      Expr l = left;
      Expr r = and();
      left = ctx -> bool(truth(l.eval(ctx)) || truth(r.eval(ctx)));
    }
    return left;
  }

  private Expr and() throws DKException
  {
    Expr left = term();
    while (acceptWord("AND"))
    {
      Expr l = left;
      Expr r = term();
      left = ctx -> bool(truth(l.eval(ctx)) && truth(r.eval(ctx)));
    }
    return left;
  }

  private Expr term() throws DKException
  {
    if (acceptWord("NOT"))
    {
      Expr e = term();
      return ctx -> bool(!truth(e.eval(ctx)));
    }
    if (accept("("))
    {
      Expr e = or();
      expect(")");
      return e;
    }
    Expr left = operand();
    String op = peek();
    if (op == null)
      throw error("comparison expected");
    if (op.equalsIgnoreCase("LIKE") || op.equals("=") || op.equals("!=") || op.equals("<") || op.equals(">")
        || op.equals("<=") || op.equals(">="))
    {
      pos++;
      Expr right = operand();
      String o = op.toUpperCase(Locale.ROOT);
      return ctx -> {
        List<Object> ls = left.eval(ctx);
        List<Object> rs = right.eval(ctx);
        for (Object l : ls)
          for (Object r : rs)
            if (compare(l, o, r))
              return bool(true);
        return bool(false);
      };
    }
    return left;
  }

  private Expr operand() throws DKException
  {
    String t = peek();
    if (t == null)
      throw error("operand expected");
    if (t.startsWith("\""))
    {
      pos++;
      Object v = t.substring(1);
      return ctx -> list(v);
    }
    if (Character.isDigit(t.charAt(0)) || (t.startsWith("-") && t.length() > 1))
    {
      pos++;
      Object v = new BigDecimal(t);
      return ctx -> list(v);
    }
    if (pos + 1 < tokens.size() && tokens.get(pos + 1).equals("(") && !t.equals("@"))
    {
      String fn = name().toLowerCase(Locale.ROOT);
      expect("(");
      switch (fn)
      {
        case "latest-version":
          accept(".");
          expect(")");
          // Every item in this stub has the single version 1, so a predicate such as @VERSIONID =
          // latest-version(.) always holds. In Content Manager an item can carry several versions,
          // and that predicate keeps only the newest one.
          return ctx -> list(BigDecimal.ONE);
        case "blob":
        {
          Expr e = operand();
          expect(")");
          return e;
        }
        case "contains-text":
        case "score":
        {
          Expr target = operand();
          expect(",");
          String words = peek();
          if (words == null || !words.startsWith("\""))
            throw error("search text expected");
          pos++;
          expect(")");
          List<String> wanted = searchWords(words.substring(1));
          boolean score = fn.equals("score");
          return ctx -> {
            int hits = 0;
            boolean all = false;
            for (Object v : target.eval(ctx))
            {
              String value = v.toString().toLowerCase(Locale.ROOT);
              boolean found = !wanted.isEmpty();
              for (String w : wanted)
              {
                int n = count(value, w);
                hits += n;
                found &= n > 0;
              }
              all |= found;
            }
            return list(score ? new BigDecimal(hits) : all ? BigDecimal.ONE : BigDecimal.ZERO);
          };
        }
        default:
          throw error("unknown function " + fn);
      }
    }
    return attrPath();
  }

  private Expr attrPath() throws DKException
  {
    int up = 0;
    boolean parts = false;
    String child = null;
    while (true)
    {
      if (accept(".."))
        up++;
      else if (accept("."))
        continue;
      else if (accept("/") || accept("//"))
        continue;
      else if (accept("@"))
        break;
      else
      {
        String step = name();
        if (step.equals("ICMPARTS"))
          parts = true;
        else
          child = step;
      }
    }
    String attr = name();
    int levels = up;
    boolean inParts = parts;
    String childType = child;
    return ctx -> {
      List<Object> values = new ArrayList<Object>();
      LibraryItem.Child c = levels > 0 ? null : ctx.child;
      if (inParts)
      {
        for (String id : ctx.item.parts)
        {
          LibraryItem part = LibraryItem.load(ctx.session.store, id);
          if (part != null)
            value(ctx, part, null, attr, values);
        }
      }
      else if (childType != null)
      {
        for (LibraryItem.Child ch : ctx.item.children)
          if (ch.type.equals(childType))
            value(ctx, ctx.item, ch, attr, values);
      }
      else
        value(ctx, ctx.item, c, attr, values);
      return values;
    };
  }

  private static void value(Ctx ctx, LibraryItem item, LibraryItem.Child child, String attr, List<Object> values)
      throws DKException
  {
    if (child == null)
    {
      switch (attr)
      {
        case "ITEMID":
          values.add(item.id);
          return;
        case "SEMANTICTYPE":
          values.add(new BigDecimal(item.semantic));
          return;
        case "VERSIONID":
          values.add(BigDecimal.ONE);
          return;
        case "TIEREF":
          values.add(ctx.session.contentText(item.id));
          return;
        default:
          break;
      }
    }
    String text = child == null ? item.attrs.get(attr) : child.attrs.get(attr);
    LibrarySchema.Attr def = ctx.session.schema().attrs.get(attr);
    if (text != null && def != null)
    {
      Object v = LibrarySession.fromText(text, def);
      values.add(v instanceof byte[] ? new String((byte[]) v) : v);
    }
  }

  // comparing

  private static boolean compare(Object l, String op, Object r)
  {
    if (op.equals("LIKE"))
      return like(l.toString(), r.toString());
    int c;
    BigDecimal ln = number(l);
    BigDecimal rn = number(r);
    if (ln != null && rn != null && (l instanceof Number || r instanceof Number))
      c = ln.compareTo(rn);
    else
      c = l.toString().compareTo(r.toString());
    switch (op)
    {
      case "=":
        return c == 0;
      case "!=":
        return c != 0;
      case "<":
        return c < 0;
      case ">":
        return c > 0;
      case "<=":
        return c <= 0;
      default:
        return c >= 0;
    }
  }

  private static BigDecimal number(Object v)
  {
    try
    {
      return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  private static boolean like(String value, String pattern)
  {
    StringBuilder re = new StringBuilder();
    for (char ch : pattern.toCharArray())
      re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
    return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(value).matches();
  }

  /** The quoted words of a text search string (SECTIONS(..) and operators are left out). */
  private static List<String> searchWords(String s)
  {
    List<String> words = new ArrayList<String>();
    String rest = s.replaceAll("(?i)SECTIONS\\s*\\(\\s*'[^']*'\\s*\\)", " ");
    java.util.regex.Matcher m = Pattern.compile("'([^']*)'").matcher(rest);
    while (m.find())
      if (m.group(1).trim().length() > 0)
        words.add(m.group(1).trim().toLowerCase(Locale.ROOT));
    if (words.isEmpty() && rest.trim().length() > 0)
      words.add(rest.trim().toLowerCase(Locale.ROOT));
    return words;
  }

  private static int count(String value, String word)
  {
    int n = 0;
    for (int i = value.indexOf(word); i >= 0; i = value.indexOf(word, i + 1))
      n++;
    return n;
  }

  private static List<Object> list(Object v)
  {
    List<Object> l = new ArrayList<Object>(1);
    l.add(v);
    return l;
  }

  private static List<Object> bool(boolean b)
  {
    return list(b ? TRUE : Boolean.FALSE);
  }

  // tokens

  private void tokenize() throws DKException
  {
    int i = 0;
    int n = text.length();
    while (i < n)
    {
      char c = text.charAt(i);
      if (Character.isWhitespace(c))
      {
        i++;
      }
      else if (c == '"' || c == '\'')
      {
        StringBuilder sb = new StringBuilder("\"");
        i++;
        while (true)
        {
          if (i >= n)
            throw error("string not closed");
          if (text.charAt(i) == c)
          {
            if (i + 1 < n && text.charAt(i + 1) == c)
            {
              sb.append(c);
              i += 2;
              continue;
            }
            i++;
            break;
          }
          sb.append(text.charAt(i++));
        }
        tokens.add(sb.toString());
      }
      else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(text.charAt(i + 1))))
      {
        int start = i++;
        while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
          i++;
        tokens.add(text.substring(start, i));
      }
      else if (Character.isLetter(c) || c == '_')
      {
        int start = i;
        while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '-'))
          i++;
        tokens.add(text.substring(start, i));
      }
      else
      {
        String two = i + 1 < n ? text.substring(i, i + 2) : "";
        if (two.equals("//") || two.equals("..") || two.equals("!=") || two.equals("<=") || two.equals(">="))
        {
          tokens.add(two);
          i += 2;
        }
        else if ("/.@[](),|=<>*".indexOf(c) >= 0)
        {
          tokens.add(String.valueOf(c));
          i++;
        }
        else
          throw error("unexpected character '" + c + "'");
      }
    }
  }

  private String peek()
  {
    return pos < tokens.size() ? tokens.get(pos) : null;
  }

  private boolean accept(String token)
  {
    if (token.equals(peek()))
    {
      pos++;
      return true;
    }
    return false;
  }

  private boolean acceptWord(String word)
  {
    if (peek() != null && peek().equalsIgnoreCase(word))
    {
      pos++;
      return true;
    }
    return false;
  }

  private void expect(String token) throws DKException
  {
    if (!accept(token))
      throw error("'" + token + "' expected");
  }

  private String name() throws DKException
  {
    String t = peek();
    if (t == null || !(t.equals("*") || Character.isLetter(t.charAt(0)) || t.charAt(0) == '_'))
      throw error("name expected");
    pos++;
    return t;
  }

  private DKException error(String what)
  {
    return new DKException("Query syntax error at token " + (pos + 1) + " (" + what + "): " + text, LibraryStore.ERR_QUERY);
  }
}
