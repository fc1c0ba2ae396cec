/*
 * A single cursor, pos, is shared by the recursive helpers. value() skips spaces and looks at the
 * next character to choose an object, array, string, literal or number. parse() then fails on any
 * non-space text left after that first value.
 */
package gw2api.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the game's web API (see ApiStandIn): a small JSON reader and writer on
 * plain JDK types, so the stand-in needs nothing beyond the JDK. Objects read as LinkedHashMap
 * (keys keep their order), arrays as ArrayList, numbers as Long or Double, plus String, Boolean
 * and null.
 */
final class Json
{
	private final String text;
	private int pos;

	private Json(String text)
	{
		this.text = text;
	}

	static Object parse(String text)
	{
		Json json = new Json(text);
		Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length())
			throw json.error("trailing text");
		return value;
	}

	static String write(Object value)
	{
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private Object value()
	{
		skipSpace();
		if (pos >= text.length())
			throw error("unexpected end");
		char c = text.charAt(pos);
		switch (c)
		{
			case '{':
				return object();
			case '[':
				return array();
			case '"':
				return string();
			case 't':
				return literal("true", Boolean.TRUE);
			case 'f':
				return literal("false", Boolean.FALSE);
			case 'n':
				return literal("null", null);
			default:
				return number();
		}
	}

	private Map<String, Object> object()
	{
		Map<String, Object> map = new LinkedHashMap<>();
		pos++;
		skipSpace();
		if (peek() == '}')
		{
			pos++;
			return map;
		}
		while (true)
		{
			skipSpace();
			if (peek() != '"')
				throw error("key expected");
			String key = string();
			skipSpace();
			expect(':');
			map.put(key, value());
			skipSpace();
			if (peek() == ',')
			{
				pos++;
				continue;
			}
			expect('}');
			return map;
		}
	}

	private List<Object> array()
	{
		List<Object> list = new ArrayList<>();
		pos++;
		skipSpace();
		if (peek() == ']')
		{
			pos++;
			return list;
		}
		while (true)
		{
			list.add(value());
			skipSpace();
			if (peek() == ',')
			{
				pos++;
				continue;
			}
			expect(']');
			return list;
		}
	}

	private String string()
	{
		StringBuilder out = new StringBuilder();
		pos++;
		while (true)
		{
			if (pos >= text.length())
				throw error("unterminated string");
			char c = text.charAt(pos++);
			if (c == '"')
				return out.toString();
			if (c != '\\')
			{
				out.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e)
			{
				case 'n': out.append('\n'); break;
				case 't': out.append('\t'); break;
				case 'r': out.append('\r'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				case 'u':
					out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: out.append(e);
			}
		}
	}

	private Object number()
	{
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		String number = text.substring(start, pos);
		if (number.isEmpty())
			throw error("value expected");
		if (number.contains(".") || number.contains("e") || number.contains("E"))
			return Double.valueOf(number);
		return Long.valueOf(number);
	}

	private Object literal(String word, Object value)
	{
		if (!text.startsWith(word, pos))
			throw error(word + " expected");
		pos += word.length();
		return value;
	}

	private char peek()
	{
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void expect(char c)
	{
		if (peek() != c)
			throw error("'" + c + "' expected");
		pos++;
	}

	private void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private IllegalArgumentException error(String message)
	{
		return new IllegalArgumentException("JSON: " + message + " at " + pos);
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder out)
	{
		if (value == null)
		{
			out.append("null");
		}
		else if (value instanceof String)
		{
			out.append('"');
			String s = (String) value;
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					out.append('\\').append(c);
				else if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			out.append('"');
		}
		else if (value instanceof Map)
		{
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
			{
				if (!first)
					out.append(',');
				first = false;
				write(entry.getKey(), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		}
		else if (value instanceof List)
		{
			out.append('[');
			boolean first = true;
			for (Object item : (List<Object>) value)
			{
				if (!first)
					out.append(',');
				first = false;
				write(item, out);
			}
			out.append(']');
		}
		else
		{
			out.append(value);
		}
	}
}
