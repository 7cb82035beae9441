package com.privotix.meditools.word;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * A rule that can be shown and edited as XML text (in the template editor). The text is the rule
 * written as a bean with XMLEncoder; besides the bean properties it holds the values of accessor
 * pairs such as tagname()/tagname(String).
 */
public abstract class XMLRule extends Rule
{
	/**
	 * Writes this rule as XML text.
	 */
	public String encodeXML()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		XMLEncoder enc = new XMLEncoder(bout);
		enc.setPersistenceDelegate(getClass(), new AccessorPersistenceDelegate());
		enc.writeObject(this);
		enc.close();
		return new String(bout.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a rule from XML text as written by encodeXML.
	 *
	 * @throws IllegalArgumentException if the text is no valid XML of a rule
	 */
	public static XMLRule fromXML(String text) throws IllegalArgumentException
	{
		final Exception[] failure = new Exception[1];
		Object result = null;
		XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null,
				new ExceptionListener()
				{
					public void exceptionThrown(Exception e)
					{
						if (failure[0] == null)
							failure[0] = e;
					}
				});
		try
		{
			result = dec.readObject();
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
		finally
		{
			dec.close();
		}
		if (failure[0] != null)
			throw new IllegalArgumentException(failure[0].toString(), failure[0]);
		if (!(result instanceof XMLRule))
			throw new IllegalArgumentException(String.valueOf(result));
		return (XMLRule) result;
	}

	/**
	 * Writes the bean properties and, for every public pair name()/name(value) that is no bean
	 * property, the value of name().
	 */
	static class AccessorPersistenceDelegate extends DefaultPersistenceDelegate
	{
		@Override
		protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
		{
			super.initialize(type, oldInstance, newInstance, out);
			if (type != oldInstance.getClass())
				return;
			for (Method getter : type.getMethods())
			{
				String name = getter.getName();
				if (getter.getParameterCount() != 0 || getter.getReturnType() == void.class
						|| getter.getDeclaringClass() == Object.class || name.startsWith("get") || name.startsWith("is"))
					continue;
				try
				{
					type.getMethod(name, getter.getReturnType());
					Object value = getter.invoke(oldInstance);
					if (value != null)
						out.writeStatement(new Statement(oldInstance, name, new Object[] { value }));
				}
				catch (NoSuchMethodException ex)
				{
					// no accessor pair
				}
				catch (Exception ex)
				{
					out.getExceptionListener().exceptionThrown(ex);
				}
			}
		}
	}
}
