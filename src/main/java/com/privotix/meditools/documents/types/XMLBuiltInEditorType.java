package com.privotix.meditools.documents.types;

import com.privotix.meditools.documents.Document;
import com.privotix.meditools.ext.XMLEditorExtension;

import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Built-in editor type
 *
 */
public class XMLBuiltInEditorType extends EditorType
{
    /**
     * name of editor class
     */
    protected String classname_;

    /**
     * constructs built-in editor type where attributes to set are name, version and classname
     */
    public XMLBuiltInEditorType()
    {
    }

    /**
     * constructs built-in editor type
     *
     * @param name       name
     * @param version    version
     * @param classname  name of editor class
     */
    public XMLBuiltInEditorType(String name, String version, String classname)
    {
        super(name, version);
        setClassname(classname);
    }

    /**
     * set name of editor class
     *
     * @param classname
     */
    public void setClassname(String classname)
    {
        classname_ = classname;
    }

    /**
     * get name of editor class
     *
     * @return  classname
     */
    public String getClassname()
    {
        return classname_;
    }

    /**
     * Resolves classname_ relative to com.privotix.meditools.dyncl and uses the no-argument
     * constructor. Returns null when the class cannot be loaded or built (any Throwable is printed
     * and swallowed), or when it is not an XMLEditorExtension.
     */
    public JComponent createEditorComponent()
    {
        JComponent component = null;
        try
        {
//			this class resides in com.privotix.meditools.dyncl
            Object obj = Class.forName("com.privotix.meditools.dyncl."+classname_).newInstance();
            if (obj instanceof XMLEditorExtension)
            {
                XMLEditorExtension xmlExt = (XMLEditorExtension) obj;
                component = xmlExt.getMainComponent();
            }
        }
        catch (Throwable ex1)
        {
            ex1.printStackTrace();
        }
        return component;
    }
    /**
     * Same as createEditorComponent(), but needs a constructor declared with a single boolean
     * parameter and passes true to it. Without that constructor, null is returned.
     */
    public JComponent createEditorComponentWithJbInit()
    {
        JComponent component = null;
        try
        {
//			this class resides in com.privotix.meditools.dyncl
            Object obj = Class.forName("com.privotix.meditools.dyncl."+classname_)
                    .getDeclaredConstructor(new Class[] {boolean.class}).newInstance(new Object[]{true});
            if (obj instanceof XMLEditorExtension)
            {
                XMLEditorExtension xmlExt = (XMLEditorExtension) obj;
                component = xmlExt.getMainComponent();
            }
        }
        catch (Throwable ex1)
        {
            ex1.printStackTrace();
        }
        return component;
    }

    /**
     * The main component is fetched before setDocument is called, so the editor gets its document
     * only after building the component.
     */
    public JComponent createEditorComponent(Document doc)
    {
        JComponent component = null;
        try
        {
//			this class resides in com.privotix.meditools.dyncl
            String className = "com.privotix.meditools.dyncl." + classname_;
            Object obj = Class.forName(className).newInstance();
            if (obj instanceof XMLEditorExtension)
            {
                Method m;
                XMLEditorExtension xmlExt = (XMLEditorExtension) obj;
                component = xmlExt.getMainComponent();

                try
                {
                    // A class without a public setDocument(Document) still yields its component.
                    // Any other failure of the call reaches the outer catch, so null is returned.
                    m = Class.forName(className).getMethod("setDocument", new Class[]{Document.class});
                    m.invoke(obj, new Object[]{doc});
                }
                catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Throwable ex1)
        {
            ex1.printStackTrace();
        }
        return component;
    }

}
