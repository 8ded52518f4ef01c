// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns Java values (maps, lists, beans) into tree values and back, as the SDK's mapper does. */
final class CustomClassMapper {
  private CustomClassMapper() {}

  /** Beans by their getters and public fields, lists as maps keyed 0, 1 ...; nulls and empty maps vanish. */
  static Object toTree(Object value) {
    if (value == null || value instanceof String || value instanceof Boolean) return value;
    if (value instanceof Character || value instanceof Enum) return value.toString();
    if (value instanceof Number) {
      if (value instanceof Double || value instanceof Float) {
        double number = ((Number) value).doubleValue();
        return number == Math.rint(number) && Math.abs(number) < 9.0e15 ? (Object) (long) number : (Object) number;
      }
      return ((Number) value).longValue();
    }
    Map<String, Object> tree = new HashMap<>();
    if (value instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        // String.valueOf lets keys of any type through here, while the SDK rejects a map whose
        // keys are not strings with a DatabaseException.
        put(tree, String.valueOf(entry.getKey()), entry.getValue());
      }
    } else if (value instanceof Collection) {
      int index = 0;
      for (Object item : (Collection<?>) value) put(tree, String.valueOf(index++), item);
    } else {
      // Getters and public fields are read without looking at annotations, so @Exclude and
      // @PropertyName have no effect in this stub, unlike the SDK, which leaves excluded
      // properties out and uses the given names.
      for (Method method : value.getClass().getMethods()) {
        String property = propertyOfGetter(method);
        if (property != null) put(tree, property, invoke(method, value));
      }
      for (Field field : value.getClass().getFields()) {
        if (!Modifier.isStatic(field.getModifiers())) put(tree, field.getName(), get(field, value));
      }
    }
    return tree.isEmpty() ? null : tree;
  }

  private static void put(Map<String, Object> tree, String key, Object value) {
    Object child = toTree(value);
    if (child != null) tree.put(key, child);
  }

  /** Tree maps keyed 0..n (at least half filled) come back as lists, other maps as HashMaps. */
  static Object toPlain(Object tree) {
    if (!(tree instanceof Map)) return tree;
    Map<?, ?> map = (Map<?, ?>) tree;
    int max = -1;
    for (Object key : map.keySet()) {
      String name = (String) key;
      if (!name.matches("0|[1-9][0-9]{0,8}")) {
        max = Integer.MAX_VALUE;
        break;
      }
      max = Math.max(max, Integer.parseInt(name));
    }
    if (max < 2 * map.size()) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
      return list;
    }
    Map<String, Object> plain = new HashMap<>();
    for (Map.Entry<?, ?> entry : map.entrySet()) plain.put((String) entry.getKey(), toPlain(entry.getValue()));
    return plain;
  }

  @SuppressWarnings("unchecked")
  static <T> T convert(Object value, Class<T> type) {
    return (T) convert(value, (Type) type);
  }

  private static Object convert(Object value, Type type) {
    if (type instanceof ParameterizedType) {
      ParameterizedType parameterized = (ParameterizedType) type;
      Class<?> raw = (Class<?>) parameterized.getRawType();
      if (value == null) return null;
      if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
          map.put((String) entry.getKey(), convert(entry.getValue(), parameterized.getActualTypeArguments()[1]));
        }
        return map;
      }
      if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
        List<Object> list = new ArrayList<>();
        for (Object item : (List<?>) value) list.add(convert(item, parameterized.getActualTypeArguments()[0]));
        return list;
      }
      return convert(value, raw);
    }
    Class<?> c = (Class<?>) type;
    if (value == null) return null;
    if (c == Object.class) return value;
    if (c == String.class) return expect(value, String.class, c);
    if (c == Boolean.class || c == boolean.class) return expect(value, Boolean.class, c);
    if (c == Integer.class || c == int.class) return (int) whole(value, c, Integer.MIN_VALUE, Integer.MAX_VALUE);
    if (c == Long.class || c == long.class) return whole(value, c, Long.MIN_VALUE, Long.MAX_VALUE);
    if (c == Double.class || c == double.class) return expect(value, Number.class, c).doubleValue();
    if (c == Float.class || c == float.class) return expect(value, Number.class, c).floatValue();
    if (c.isEnum()) return enumValue(c, expect(value, String.class, c));
    if (c.isInstance(value)) return value;
    if (Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) {
      throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getName());
    }
    return toBean(expect(value, Map.class, c), c);
  }

  private static <T> T expect(Object value, Class<T> type, Class<?> target) {
    if (!type.isInstance(value)) {
      throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getName());
    }
    return type.cast(value);
  }

  private static long whole(Object value, Class<?> target, long min, long max) {
    Number number = expect(value, Number.class, target);
    if (!(number instanceof Long) || number.longValue() < min || number.longValue() > max) {
      throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName() + " to " + target.getName());
    }
    return number.longValue();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object enumValue(Class<?> type, String name) {
    try {
      return Enum.valueOf((Class) type, name);
    } catch (IllegalArgumentException e) {
      throw new DatabaseException("Could not find enum value of " + type.getName() + " for value \"" + name + "\"");
    }
  }

  /** Fills a new instance through its setters, or the fields named like its properties. */
  private static Object toBean(Map<?, ?> values, Class<?> type) {
    Object bean;
    try {
      Constructor<?> constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      bean = constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
    }
    Map<String, Method> setters = new HashMap<>();
    for (Method method : type.getMethods()) {
      if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
          && !Modifier.isStatic(method.getModifiers())) {
        setters.put(decapitalize(method.getName().substring(3)), method);
      }
    }
    // A key that matches no setter and no field is dropped without a word, whereas the SDK logs a
    // warning naming the missing setter or field.
    for (Map.Entry<?, ?> entry : values.entrySet()) {
      String property = (String) entry.getKey();
      try {
        Method setter = setters.get(property);
        if (setter != null) {
          setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
          continue;
        }
        // findField also finds private and inherited fields and makes them accessible, so values
        // land in fields the SDK would not fill, since it sets only public fields and setters.
        Field field = findField(type, property);
        if (field != null) {
          field.setAccessible(true);
          field.set(bean, convert(entry.getValue(), field.getGenericType()));
        }
      } catch (ReflectiveOperationException e) {
        throw new DatabaseException("Could not set " + property + " on " + type.getName(), e);
      }
    }
    return bean;
  }

  private static Field findField(Class<?> type, String name) {
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) return field;
      }
    }
    return null;
  }

  private static String propertyOfGetter(Method method) {
    if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
        || method.getDeclaringClass() == Object.class) {
      return null;
    }
    String name = method.getName();
    if (name.startsWith("get") && name.length() > 3) return decapitalize(name.substring(3));
    if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
      return decapitalize(name.substring(2));
    }
    return null;
  }

  private static String decapitalize(String name) {
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  private static Object invoke(Method method, Object target) {
    try {
      return method.invoke(target);
    } catch (ReflectiveOperationException e) {
      throw new DatabaseException("Could not serialize " + method.getName(), e);
    }
  }

  private static Object get(Field field, Object target) {
    try {
      return field.get(target);
    } catch (IllegalAccessException e) {
      throw new DatabaseException("Could not serialize " + field.getName(), e);
    }
  }
}
