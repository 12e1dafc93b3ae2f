/*
 * Fills @Binding-annotated View fields of a holder object from a view tree. build walks the
 * holder's class and its superclasses and looks up each View-typed annotated field by the
 * annotation's id. It hides the soft keyboard for EditText, assigns the view through
 * Beans.setValue and, if the annotation names an I18n entry, writes that string as text or hint.
 * resetBindingText reapplies those strings to views that are already bound.
 */
package org.quatetix.tv.common;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.quatetix.tv.common.annotation.Binding;
import org.quatetix.tv.common.enums.I18n;

public class Bindings {
    private final static String TAG = "【Bindings】";

    public static <V> V create(ActivityContext context, Class<V> cls) {
        return create(context.getContentView(), cls);
    }

    public static <V> V create(View view, Class<V> cls) {
        try {
            // The holder class needs a no-argument constructor; any failure in creation or binding
            // is logged and yields null.
            V vo = cls.newInstance();
            return build(view, vo);
        } catch (Throwable ex) {
            Logs.error(ex, TAG, "create");
        }
        return null;
    }

    public static <V> V build(View view, V target) {
        if (view != null && target != null) {
            // Stops before Object so inherited annotated fields are bound too, with subclass
            // fields handled first.
            for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field field : cls.getDeclaredFields()) {
                    final Binding anno = field.getAnnotation(Binding.class);
                    if (anno != null && View.class.isAssignableFrom(field.getType())) {
                        bindingView(target, field, anno, view);
                    }
                }
            }
        }
        return target;
    }

    public static <V> void bindingView(V target, Field field, Binding anno, View view) {
        try {
            View v = view.findViewById(anno.id());
            // An id that is not found leaves the field untouched and skips the text setup.
            if (v != null) {
                if (v instanceof EditText) {
                    Views.hideSoftInput((EditText) v);
                }
                // Text is applied only when the assignment succeeded, that is, when the found
                // view's class fits the field type.
                if (Beans.setValue(field, target, v)) {
                    // 自动处理文本属性
                    setViewValue(v, anno);
                }
            }
        } catch (Throwable ex) {
            Logs.error(ex, TAG, "bindingView");
        }
    }

    private static void setViewValue(View view, Binding anno) {
        if (view != null && anno != null) {
            I18n i18n = anno.i18n();
            String value = null;
            if (i18n != null && i18n != I18n.NULL) {
                value = i18n.getValue();
            }
            if (value != null) {
                // A setter value of "setHint" or "hint" sends the string to the hint; any other
                // setter value sets the text.
                if ("setHint".equals(anno.setter()) || ("hint".equals(anno.setter()))) {
                    setViewHint(view, value);
                } else {
                    setViewText(view, value);
                }
            }
        }
    }

    private static void setViewText(View view, String value) {
        if (view instanceof TextView) {
            ((TextView) view).setText(value != null ? value : "");
        }
    }

    private static void setViewHint(View view, String value) {
        if (view instanceof TextView) {
            ((TextView) view).setHint(value != null ? value : "");
        }
    }

    /**
     * 将所有绑定的View，设置为资源里面的字符串
     */
    public static void resetBindingText(Object object) {
        if (object != null) {
            try {
                // Only the object's own declared fields are visited, not superclass ones as in
                // build; fields without @Binding pass a null annotation, which setViewValue
                // ignores.
                Field[] fields = object.getClass().getDeclaredFields();
                if (fields != null) {
                    for (Field field : fields) {
                        try {
                            Object value = Beans.getValue(field, object);
                            if (value instanceof TextView) {
                                setViewValue((View)value, field.getAnnotation(Binding.class));
                            }
                        } catch (Throwable ex) {
                            Logs.error(ex, TAG, "resetBinding");
                        }
                    }
                }
            } catch (Throwable ex) {
                Logs.error(ex, TAG, "resetBinding");
            }
        }
    }
}
